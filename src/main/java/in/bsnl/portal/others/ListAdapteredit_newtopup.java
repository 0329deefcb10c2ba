/*
 * Turns a list of ListItems into rows for one of many row layouts, picked once by the layout
 * resource id given to the constructor, and filters the rows by the start of their amount. getView
 * compares that id against each known layout and fills only the views that layout has. For the
 * multi-recharge layout it also wires two buttons. One starts a chain: getOtpDetails, then
 * alertDialog_otpValidation, then multiRechargeActivation, then alertDialog_bbUserId1, with each
 * step started from the previous step's callback and the clicked row's values carried in instance
 * fields. The other copies the row into static fields of RechargeActivity and opens it. getFilter
 * swaps arrayList for a subset of originalList, so the count, items and rows all follow the
 * filtered list.
 */
package in.bsnl.portal.others;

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
 * Every row of one instance goes through the same getView branch, because customlistlayout is
 * fixed at construction and never reassigned.
 */
public class ListAdapteredit_newtopup extends BaseAdapter implements Filterable {
    /**
     * Height in lines of a collapsed FAQ answer; an expanded answer gets 20 lines instead.
     */
    private static final int MAX_LINES = 3;
    /**
     * List the adapter shows and indexes by position; it starts as the same object as originalList
     * and is replaced by the filter's results.
     */
    private ArrayList<ListItems> arrayList;
    /**
     * Unfiltered source for every filter pass. It is the same object the caller passed in, so
     * changes the caller makes to that list show up here as well.
     */
    private ArrayList<ListItems> originalList;
    /**
     * Reassigned from the parent view on every getView call; toasts, dialogs and the started
     * activity all use whichever context was stored last.
     */
    private Context context;
    /**
     * Layout resource id that selects the branch in getView and the views each row is expected to
     * contain.
     */
    private int customlistlayout;
    /**
     * Row under the most recently clicked multi-recharge button, looked up in the displayed list
     * by the stored position.
     */
    public ListItems accData;
    private static final String TAG = "ListAdapteredit_newtopup";
    /**
     * Created afresh on every OTP request and dismissed from the request callback on both success
     * and failure.
     */
    protected ProgressDialog dlgLoad;
    /**
     * phoneno1 through mode hold the values of the last clicked multi-recharge row. The button
     * handler writes them and the OTP dialog's submit handler reads them later, so a click on
     * another row in between replaces them.
     */
    String phoneno1;
    String zoneCode;
    String transactiondate;
    String amountmulti;
    String plandetails;
    String validity;
    String recordId,recordIdm;
    String vtrid;
    String desc,mode;
    /**
     * otp_resp holds the OTP taken from the server response; the submit handler compares the typed
     * text against it.
     */
    String otpDetailsUrl = "", otp_resp;
    /**
     * Position of the last clicked row, read back through getAdapterPosition; it stays 0 until a
     * button is clicked.
     */
    private int adapterPosition;
    /**
     * Static, so every instance of this adapter shares it, and each button click overwrites it
     * with the clicked position.
     */
    public static int selected_item;
    /**
     * Circle values of the clicked row, copied into RechargeActivity by the second multi-recharge
     * button.
     */
    String circlecode,circleId;
    /**
     * Scratch values that hold per-row text while getView decides a voucher label; each row
     * overwrites them.
     */
    String Vouchrshw,Vouchrshw1;
    /**
     * Set to a fresh empty list after each successful activation response.
     */
    ArrayList<ListItems> voucherDetailsList;
    private String mobileNoForOTP;
    private JSONArray vouchersJSONArray;
    String PhoneNumber;

    /**
     * With this constructor the list fields stay null, so getCount and getView need the
     * three-argument constructor before the adapter is attached to a list view.
     */
    public ListAdapteredit_newtopup() {
    }

    /**
     * The layout id chosen here decides how every row is bound. Both list fields point at the
     * given list, so filtering with an empty constraint shows exactly this list.
     */
    public ListAdapteredit_newtopup(Context context, int listlayout, ArrayList<ListItems> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        this.originalList = arrayList;
        this.customlistlayout = listlayout;
    }

    @Override
    public int getCount() {
        // After a filter pass this is the size of the filtered list, not of the original.
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever filtering changes which rows are
        // shown.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v = null;
        // Taking the context from the parent keeps the context used by click handlers and dialogs
        // matched to the view currently being drawn.
        context = parent.getContext();
        final ListItems listItem = arrayList.get(position);
        LayoutInflater layoutInflater;

        // A recycled convertView keeps whatever text and visibility the previous row gave it; a
        // row is inflated only when there is nothing to reuse, and it is inflated without a
        // parent.
        if (convertView == null) {
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = layoutInflater.inflate(customlistlayout, null);
        } else {
            v = convertView;
        }
        // This block stands apart from the else-if chain below. For this layout the chain also
        // runs, matches none of its layouts and reaches its final else branch.
        if (customlistlayout == R.layout.customlistview_history) {
            // billNO_txt is a static view owned by HistoryDisplayFragment; this layout shows it
            // and the prepaid history layout hides it, so whichever kind of row was bound last
            // decides its visibility.
            HistoryDisplayFragment.billNO_txt.setVisibility(View.VISIBLE);
            TextView tvRctNo = (TextView) v.findViewById(R.id.textViewListRctNo);
            tvRctNo.setText(listItem.getReceiptNo());
            tvRctNo.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            TextView tvBillNo = (TextView) v.findViewById(R.id.textViewListBillNo);
            tvBillNo.setText(listItem.getBillNo());
            tvBillNo.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            TextView tvDate = (TextView) v.findViewById(R.id.textViewListPdDt);
            tvDate.setText(listItem.getPaidDate());
            tvDate.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            TextView tvAmount = (TextView) v.findViewById(R.id.textViewListAmt);
            tvAmount.setText(listItem.getBillAmt());
            tvAmount.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));

        }

        // Start of the else-if chain: at most one branch below runs for a given layout id.
        if (customlistlayout == R.layout.customlistview_history123) {

            System.out.println("jdbqjqquieq" + listItem.getTRANS_DATE123());

            ((TextView) v.findViewById(R.id.textViewListPdDt)).setText(listItem.getTRANS_DATE123());
            ((TextView) v.findViewById(R.id.textViewListAmt)).setText(listItem.getAMOUNT123());
            ((TextView) v.findViewById(R.id.textViewListRctNo)).setText(listItem.getTRANSACTION_ID123());
            ((TextView) v.findViewById(R.id.textViewListStatus)).setText(listItem.getSTATUS123());

        } else if (customlistlayout == R.layout.customlistview_history_prepaid) {
            // Prepaid rows have no bill number, so the shared bill-number header is hidden while
            // they are bound.
            HistoryDisplayFragment.billNO_txt.setVisibility(View.GONE);
            TextView tvRctNo = (TextView) v.findViewById(R.id.textViewListRctNo);
            tvRctNo.setText(listItem.getReceiptNo());
            tvRctNo.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            TextView tvDate = (TextView) v.findViewById(R.id.textViewListPdDt);
            tvDate.setText(listItem.getPaidDate());
            tvDate.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            TextView tvAmount = (TextView) v.findViewById(R.id.textViewListAmt);
            tvAmount.setText(listItem.getBillAmt());
            tvAmount.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));
        } else if (customlistlayout == R.layout.customlistview_history_mainpage) {

            ((TextView) v.findViewById(R.id.textViewListPhNo)).setText(listItem.getPhno());
            ((TextView) v.findViewById(R.id.textViewListName)).setText(listItem.getName());
            ((TextView) v.findViewById(R.id.textViewListSvc)).setText(listItem.getService());
        } else if (customlistlayout == R.layout.customlistview_history_mainpage11) {


            ((TextView) v.findViewById(R.id.textViewListName)).setText(listItem.getName());


            ((TextView) v.findViewById(R.id.textViewListPhNo)).setText(listItem.getPhno());
        } else if (customlistlayout == R.layout.customlistview_billpay || customlistlayout == R.layout.customlistview_billpay_relative) {
            // The phone number is trimmed before display, while the account number is shown as it
            // comes.
            TextView tvPhNo = (TextView) v.findViewById(R.id.textViewListPhNo);
            tvPhNo.setText(listItem.getPhno().trim());
            System.out.println("tvPhNor" + tvPhNo);
            tvPhNo.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            TextView tvAccNo = (TextView) v.findViewById(R.id.textViewListAccNo);
            tvAccNo.setText(listItem.getAccno());


            TextView tvName = (TextView) v.findViewById(R.id.textViewListName);
            tvName.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            // The trimmed name decides visibility: a name made only of spaces hides the view
            // instead of showing blanks.
            String name = listItem.getName().trim();
            if (name != null && !name.isEmpty()) {
                tvName.setText(name);
                tvName.setVisibility(View.VISIBLE);
            } else {
                tvName.setVisibility(View.GONE);
            }


            // The text is set untrimmed, but visibility is judged on the trimmed value, so a
            // service made only of spaces hides the view.
            TextView tvSvcType = (TextView) v.findViewById(R.id.textViewListSvcType);
            tvSvcType.setText(listItem.getService());
            tvSvcType.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            String service = listItem.getService().trim();
            if (service != null && !service.isEmpty()) {
                tvSvcType.setVisibility(View.VISIBLE);
            } else {
                tvSvcType.setVisibility(View.GONE);
            }

            ImageView imgView = (ImageView) v.findViewById(R.id.imageView2);
            // Visibility is reset to VISIBLE first, so a recycled row whose image was hidden shows
            // it again when the new item has a known code.
            imgView.setVisibility(View.VISIBLE);
            // Service codes 101 and 201 pick the telephone and mobile drawables; any other code, 0
            // included, hides the image.
            int imageViewId = listItem.getSvctype_imageid();
            switch (imageViewId) {
                case 101:

                    imgView.setImageResource(R.drawable.telephone); // telephone
                    break;
                case 201:

                    imgView.setImageResource(R.drawable.mobile); // mobile
                    break;
                default:
                    // hide the service type image
                    imgView.setVisibility(View.GONE);
            }

            // circle transaction date
            TextView tvLobName = (TextView) v.findViewById(R.id.textViewListcircleTransDate);
            // The circle transaction date goes into a view whose id reads as a line-of-business
            // name; the two ids differ but refer to the same view.
            tvLobName.setText(listItem.getTrans_Date());
            tvLobName.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));


        } else if (customlistlayout == R.layout.customlistview_voucherdetailnew) {
            ((TextView) v.findViewById(R.id.textViewVoucherName)).setText(listItem.getVoucherName());
            TextView textView = (TextView) v.findViewById(R.id.textViewVoucherDesc);
            ((TextView) v.findViewById(R.id.textViewAmount)).setText(listItem.getDenomValue());
        } else if (customlistlayout == R.layout.customlistview_voucherdetailnew1) {
            ((TextView) v.findViewById(R.id.textViewVoucherName)).setText(listItem.getVoucherName());
            ((TextView) v.findViewById(R.id.textViewVoucherDesc)).setText(listItem.getVoucherDescription());

            ((TextView) v.findViewById(R.id.textViewAmount)).setText(listItem.getDenomValue());
            ((TextView) v.findViewById(R.id.textcategory)).setText(listItem.getVOUCHER_CATEGORY());
            ((TextView) v.findViewById(R.id.vochrtype)).setText(listItem.getVOUCHER_TYPE());
            ((TextView) v.findViewById(R.id.vochrcatgry)).setText(listItem.getTRANSTYPE());
            ((TextView) v.findViewById(R.id.myvalidity)).setText(listItem.getVALIDITY());

            // The label is cleared first, then set only when the early returns below are skipped.
            // The checks are substring tests on the voice plan value: "100" contains "0", so the
            // method returns with an empty label, while "25" passes every test and the label reads
            // "STV".
            TextView textView = (TextView) v.findViewById(R.id.vouchrtypeshw);
            Vouchrshw = listItem.getVoicePlanValue();

            // The data plan value is stored in Vouchrshw1, but the label here depends only on the
            // voice plan value.
            Vouchrshw1 = listItem.getDataPlanValue();
            textView.setText("");
            if (Vouchrshw.contains("0")) {
                return v;
            } else if (Vouchrshw.contains("COMBO")) {
                return v;
            } else if (Vouchrshw.contains("Freedom")) {
                return v;
            } else
                textView.setText("STV");
        } else if (customlistlayout == R.layout.customlistview_voucherdetail_vnew) {


            ((TextView) v.findViewById(R.id.textViewVoucherName67)).setText(listItem.getVoicePlanValue());
            ((TextView) v.findViewById(R.id.dataget1)).setText(listItem.getDataPlanValue());
            ((TextView) v.findViewById(R.id.myvalidity2563)).setText(listItem.getSmsPlanValue());
            ((TextView) v.findViewById(R.id.myvalidityyuu)).setText(listItem.getVALIDITY());


            ((TextView) v.findViewById(R.id.textViewVoucherName)).setText(listItem.getVOUCHER_TYPE() + "-" + listItem.getDenomValue());
            ((TextView) v.findViewById(R.id.textViewVoucherDesc)).setText(listItem.getDescriptionimi());
            System.out.println("etrertetete" + listItem.getDescriptionimi());
            ((TextView) v.findViewById(R.id.textViewAmount)).setText(listItem.getDenomValue());
            ((TextView) v.findViewById(R.id.vochrtype)).setText(listItem.getVOUCHER_TYPE());
            ((TextView) v.findViewById(R.id.myvalidity)).setText(listItem.getVALIDITY());
            ((TextView) v.findViewById(R.id.tabname)).setText(listItem.getTabname());

            ((TextView) v.findViewById(R.id.voicevalue)).setText(listItem.getVoicePlanValue());
            ((TextView) v.findViewById(R.id.datavalue)).setText(listItem.getDataPlanValue());
            ((TextView) v.findViewById(R.id.smsvalue)).setText(listItem.getSmsPlanValue());

            ((TextView) v.findViewById(R.id.headervalue)).setText(listItem.getHeadervalue());

            // The header value goes both into headervalue and into the voucher-type label, so the
            // two views always match for this layout.
            Vouchrshw = listItem.getHeadervalue();


            ((TextView) v.findViewById(R.id.vouchrtypeshw)).setText(Vouchrshw);

        } else if (customlistlayout == R.layout.customlistview_voucherdetail_vnew_talk) {

            // This view is filled only for TOPUP vouchers; for any other type it keeps whatever
            // text the recycled view already had.
            TextView textViewVoucherName67 = (TextView) v.findViewById(R.id.textViewVoucherName67);

            // Calling findViewById on the TextView itself finds that same view by its own id, so
            // dataget1 is simply the dataget1 view of the row.
            TextView dataget1 = ((TextView) v.findViewById(R.id.dataget1)).findViewById(R.id.dataget1);
            dataget1.setText(listItem.getDataPlanValue());
            TextView myvalidity25631 = ((TextView) v.findViewById(R.id.myvalidity2563)).findViewById(R.id.myvalidity2563);
            myvalidity25631.setText(listItem.getSmsPlanValue());
            TextView myvalidityyuu37 = (TextView) v.findViewById(R.id.myvalidityyuu);
            myvalidityyuu37.setText(listItem.getVALIDITY());

            ((TextView) v.findViewById(R.id.textViewVoucherName)).setText(listItem.getVOUCHER_TYPE() + "-" + listItem.getDenomValue());
            ((TextView) v.findViewById(R.id.textViewVoucherDesc)).setText(listItem.getDescriptionimi());
            System.out.println("etrertetete" + listItem.getDescriptionimi());
            ((TextView) v.findViewById(R.id.textViewAmount)).setText(listItem.getDenomValue());

            TextView vochrtype = (TextView) v.findViewById(R.id.vochrtype);
            vochrtype.setText(listItem.getVOUCHER_TYPE());

            // This compares the text just set from getVOUCHER_TYPE, so it matches only a type
            // exactly equal to "TOPUP", case included.
            if (vochrtype.getText().toString().equals("TOPUP")) {
                textViewVoucherName67.setText(listItem.getTalkValue());
            }

            TextView myvalidity = ((TextView) v.findViewById(R.id.myvalidity)).findViewById(R.id.myvalidity);
            myvalidity.setText(listItem.getVALIDITY());
            ((TextView) v.findViewById(R.id.tabname)).setText(listItem.getTabname());

            ((TextView) v.findViewById(R.id.voicevalue)).setText(listItem.getVoicePlanValue());
            TextView datavalue = ((TextView) v.findViewById(R.id.datavalue)).findViewById(R.id.datavalue);
            datavalue.setText(listItem.getDataPlanValue());
            TextView smsvalue = ((TextView) v.findViewById(R.id.smsvalue)).findViewById(R.id.smsvalue);
            smsvalue.setText(listItem.getSmsPlanValue());

            ((TextView) v.findViewById(R.id.headervalue)).setText(listItem.getHeadervalue());


            // empty or zero values are shown as NA
            if (dataget1.getText().toString() == null || dataget1.getText().toString().isEmpty() || dataget1.getText().toString().contentEquals("0")) {
                dataget1.setText("NA");
            } else {
                // The text read back is the item's own value set above. Any non-empty value other
                // than exactly "0" is set again unchanged: "2GB" stays "2GB", while "" or "0"
                // becomes "NA".
                dataget1.setText(listItem.getDataPlanValue());
            }
            if (myvalidity25631.getText().toString() == null || myvalidity25631.getText().toString().isEmpty() || myvalidity25631.getText().toString().contentEquals("0")) {
                myvalidity25631.setText("NA");
            } else {
                myvalidity25631.setText(listItem.getSmsPlanValue());
            }

            // The same NA rule applies to validity. contentEquals needs an exact match, so "30" is
            // kept, unlike the substring checks used in other branches.
            if (myvalidityyuu37.getText().toString() == null || myvalidityyuu37.getText().toString().isEmpty() || myvalidityyuu37.getText().toString().contentEquals("0")) {
                myvalidityyuu37.setText("NA");
            } else {
                myvalidityyuu37.setText(listItem.getVALIDITY());
            }

            if (datavalue.getText().toString() == null || datavalue.getText().toString().isEmpty() || datavalue.getText().toString().contentEquals("0")) {
                datavalue.setText("NA");
            } else {
                datavalue.setText(listItem.getDataPlanValue());
            }

            if (smsvalue.getText().toString() == null || smsvalue.getText().toString().isEmpty() || smsvalue.getText().toString().contentEquals("0")) {
                smsvalue.setText("NA");
            } else {
                smsvalue.setText(listItem.getSmsPlanValue());
            }

            if (myvalidity.getText().toString() == null || myvalidity.getText().toString().isEmpty() || myvalidity.getText().toString().contentEquals("0")) {
                myvalidity.setText("NA");
            } else {
                myvalidity.setText(listItem.getVALIDITY());
            }

            // As in the layout above, the header value also becomes the voucher-type label.
            Vouchrshw = listItem.getHeadervalue();
            ((TextView) v.findViewById(R.id.vouchrtypeshw)).setText(Vouchrshw);

        } else if (customlistlayout == R.layout.customlistview_voucherdetailnewtopup) {
            ((TextView) v.findViewById(R.id.textViewVoucherName)).setText("Topup-" + listItem.getVoucherName());
            ((TextView) v.findViewById(R.id.textViewVoucherDesc)).setText(listItem.getVoucherDescription());
            ((TextView) v.findViewById(R.id.textViewAmount)).setText(listItem.getDenomValue());
            ((TextView) v.findViewById(R.id.textcategory)).setText(listItem.getVOUCHER_CATEGORY());
            ((TextView) v.findViewById(R.id.vochrtype)).setText(listItem.getVOUCHER_TYPE());
            ((TextView) v.findViewById(R.id.vochrcatgry)).setText(listItem.getTRANSTYPE());
            ((TextView) v.findViewById(R.id.myvalidity)).setText("NA");

            // For this layout the name always gets a "Topup-" prefix and validity always reads
            // "NA". The label comes from substring tests on the voucher name, and the first match
            // wins: "DATA STV 98" becomes "STV" because STV is tested before DATA, "PV 199"
            // becomes "Plan Voucher", "IRSTV 50" becomes "ISD Voucher", and a name matching none
            // of them becomes "TOPUP". The tests are case-sensitive.
            TextView textView = (TextView) v.findViewById(R.id.vouchrtypeshw);
            Vouchrshw = listItem.getVoucherName();
            if (Vouchrshw.contains("STV")) {
                textView.setText("STV");
            } else if (Vouchrshw.contains("COMBO")) {
                textView.setText("STV");
            } else if (Vouchrshw.contains("Freedom")) {
                textView.setText("STV");
            } else if (Vouchrshw.contains("PV"))
                textView.setText("Plan Voucher");

            else if (Vouchrshw.contains("ISD") || Vouchrshw.contains("IRSTV"))
                textView.setText("ISD Voucher");
            else if (Vouchrshw.contains("Voice"))
                textView.setText("Voice Voucher");

            else if (Vouchrshw.contains("FRC"))
                textView.setText("FRC ");

            else if (Vouchrshw.contains("DATA"))
                textView.setText("DATA Voucher ");

            else {
                textView.setText("TOPUP");
            }

        } else if (customlistlayout == R.layout.customlistview_voucherdetailnew2) {
            ((TextView) v.findViewById(R.id.textViewVoucherName)).setText(listItem.getVoucherName());
            ((TextView) v.findViewById(R.id.textViewVoucherDesc)).setText(listItem.getVoucherDescription());
            ((TextView) v.findViewById(R.id.textViewAmount)).setText(listItem.getDenomValue());
            ((TextView) v.findViewById(R.id.textcategory)).setText(listItem.getVOUCHER_CATEGORY());
            ((TextView) v.findViewById(R.id.vochrtype)).setText(listItem.getVOUCHER_TYPE());
            ((TextView) v.findViewById(R.id.vochrcatgry)).setText(listItem.getTRANSTYPE());
            ((TextView) v.findViewById(R.id.myvalidity)).setText(listItem.getVALIDITY());

            TextView textView = (TextView) v.findViewById(R.id.vouchrtypeshw);
            // Any category containing the capital letter B, M or R is labelled "Plan Voucher";
            // every other category is shown as it is. For example "RC" contains R and becomes
            // "Plan Voucher", while "S" stays "S".
            Vouchrshw = listItem.getVOUCHER_CATEGORY();
            if (Vouchrshw.contains("B") || Vouchrshw.contains("M") || Vouchrshw.contains("R") ) {
                textView.setText("Plan Voucher");
            } else{
                textView.setText(Vouchrshw);
            }

        } else if (customlistlayout == R.layout.customlistview_voucherdetail) {
            ((TextView) v.findViewById(R.id.textViewVoucherName)).setText(listItem.getVoucherName());
            ((TextView) v.findViewById(R.id.textViewVoucherDesc)).setText(listItem.getVoucherDescription());
            ((TextView) v.findViewById(R.id.textViewAmount)).setText(listItem.getDenomValue());
        } else if (customlistlayout == R.layout.customlistview_multirecharge) {

            // Each field is set inside its own try with an empty catch. A failing getter or a
            // missing view leaves that field unset, and the remaining fields are still filled.
            TextView recid = (TextView) v.findViewById(R.id.txt_BB_SPEED);
            try {
                recid.setText(listItem.getRecordId());
            } catch (Exception e) {
            }
            System.out.println("afafa" + listItem.getRecordId());
            TextView amount = (TextView) v.findViewById(R.id.txt_LOCAL_STD);
            try {
                amount.setText(listItem.getAmount1());
            } catch (Exception e) {
            }
            // This view shows the item's id, not a second amount.
            TextView amount1m = (TextView) v.findViewById(R.id.txt_LOCAL_STD1);
            try {
                amount1m.setText(listItem.getId());
            } catch (Exception e) {
            }
            TextView plandtls = (TextView) v.findViewById(R.id.txt_LOCAL_STD2);
            try {
                plandtls.setText(listItem.getPlandetails());
            } catch (Exception e) {
            }
            TextView validty = (TextView) v.findViewById(R.id.txt_LOCAL_STD3);
            try {
                validty.setText(listItem.getValidity());
            } catch (Exception e) {
            }
            TextView date = (TextView) v.findViewById(R.id.txt_LOCAL_STD4);
            try {
                date.setText(listItem.getTransactionDate());
            } catch (Exception e) {
            }
            Button button = (Button) v.findViewById(R.id.sel_btn);
            Button button1 = (Button) v.findViewById(R.id.sel_btnm);
            // The first button starts the OTP-verified multi-recharge. It saves the row's position
            // and values into the instance fields that the OTP dialog and the activation call read
            // later, then requests an OTP.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is stored before getAdapterPosition is read, so selected_item
                    // and accData refer to the clicked row; accData is looked up in the displayed
                    // list, which is what the position indexes.
                    adapterPosition = position;
                    selected_item = getAdapterPosition();
                    accData = arrayList.get(getAdapterPosition());
                    phoneno1 = listItem.getPHONE_NO();
                    recordIdm = listItem.getRecordId();
                    zoneCode = listItem.getZONE_CODE();
                    // The mode sent with the activation request is always "APP".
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
                    // Sends the OTP request; the rest of the chain runs from its callback, not
                    // from here.
                    getOtpDetails(phoneno1, zoneCode);
                }

            });


            // The second button skips the OTP and hands the row to RechargeActivity. The values
            // travel through static fields of RechargeActivity rather than Intent extras, so they
            // are set before the activity is started and stay there until something overwrites
            // them.
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println("button clickkk");
                    adapterPosition = position;
                    selected_item = getAdapterPosition();
                    accData = arrayList.get(getAdapterPosition());


                    phoneno1 = listItem.getPHONE_NO();
                    zoneCode = listItem.getZONE_CODE();
                    circlecode = listItem.getCIRCLE_CODE();
                    circleId = listItem.getCIRCLE_ID();

                    System.out.println("phoneno1123" + phoneno1);
                    System.out.println("zoneCode123" + zoneCode);


                    RechargeActivity.zoneCode = zoneCode;
                    RechargeActivity.circleId = circleId;
                    RechargeActivity.circleCode = circlecode;
                    RechargeActivity.mobileNo = phoneno1;
                    // Names the fragment that RechargeActivity is asked to open.
                    RechargeActivity.Preffered_Fragment = "voucherSelectionFragment";
                    // The activity is started from the context stored by the last getView call,
                    // which is the list view's parent context.
                    Intent i = new Intent(context, RechargeActivity.class);
                    context.startActivity(i);

                }
            });
        } else if (customlistlayout == R.layout.customlistview_faq) {

            // A FAQ row shows its answer collapsed or expanded according to the item's read-more
            // flag. Nothing in this adapter flips that flag; the row only reflects its current
            // value.
            TextView txtViewQuestion = (TextView) v.findViewById(R.id.txtViewQ);
            txtViewQuestion.setText(listItem.getQuestion());
            txtViewQuestion.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Medium.ttf"));
            final TextView txtViewAnswer = (TextView) v.findViewById(R.id.txtViewA);
            txtViewAnswer.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            final TextView txtViewReadMore = (TextView) v.findViewById(R.id.txtViewReadMore);
            txtViewReadMore.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            txtViewAnswer.setText(listItem.getAnswer());

            // toggle read more based on the item's read-more state
            if (!listItem.isReadMore()) {
                // Collapsed answers get three lines and the "Read More..." prompt; expanded
                // answers get up to 20 lines and "Read Less...".
                txtViewAnswer.setMaxLines(MAX_LINES);
                txtViewReadMore.setText("Read More...");
            } else {
                txtViewAnswer.setMaxLines(20);
                txtViewReadMore.setText("Read Less...");
            }
            // Requests a redraw so the new line limit takes effect on a recycled view.
            txtViewAnswer.invalidate();

        } else if (customlistlayout == R.layout.customlistview_usagedisplay) {

            // A usage row shows the call type, duration and units, each in the light font.
            TextView txtViewCallType = (TextView) v.findViewById(R.id.textViewCallType);
            txtViewCallType.setText(listItem.getCallType());
            txtViewCallType.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            TextView txtViewCallDuration = (TextView) v.findViewById(R.id.textViewCallDuration);
            txtViewCallDuration.setText(listItem.getCallDuration());
            txtViewCallDuration.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            TextView txtViewCallUnit = (TextView) v.findViewById(R.id.textViewCallUnits);
            txtViewCallUnit.setText(listItem.getCallUnits());
            txtViewCallUnit.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
        } else if (customlistlayout == R.layout.customlistview_plandisplay_new) {

            // Items 1, 4 and 5 have a caption view whose visibility follows the value, and each
            // branch sets it back to VISIBLE when the value is present. Items 2 and 3 toggle only
            // their value view.
            TextView tvPlanDetail = (TextView) v.findViewById(R.id.tv_plantype);
            tvPlanDetail.setText(listItem.getPlanDetailType());
            tvPlanDetail.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));
            TextView tvItem1 = (TextView) v.findViewById(R.id.tv_itemname1);
            TextView tvItem4 = (TextView) v.findViewById(R.id.tv_itemname4);
            tvItem4.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));
            TextView tvItem5 = (TextView) v.findViewById(R.id.tv_itemname5);
            tvItem5.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));

            TextView tvItemName1 = (TextView) v.findViewById(R.id.tv_item1);
            tvItemName1.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            TextView tvItemName2 = (TextView) v.findViewById(R.id.tv_item2);
            tvItemName2.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            TextView tvItemName3 = (TextView) v.findViewById(R.id.tv_item3);
            tvItemName3.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            TextView tvItemName4 = (TextView) v.findViewById(R.id.tv_item4);
            tvItemName4.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            TextView tvItemName5 = (TextView) v.findViewById(R.id.tv_item5);
            tvItemName5.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            // Only null counts as missing here: an empty string still shows an empty but visible
            // row.
            if (listItem.getItem1() != null) {
                tvItemName1.setText(listItem.getItem1());
                tvItem1.setVisibility(View.VISIBLE);
                tvItemName1.setVisibility(View.VISIBLE);
            } else {
                tvItem1.setVisibility(View.GONE);
                tvItemName1.setVisibility(View.GONE);

            }
            if (listItem.getItem2() != null) {
                tvItemName2.setText(listItem.getItem2());
                tvItemName2.setVisibility(View.VISIBLE);
            } else {
                tvItemName2.setVisibility(View.GONE);
            }
            if (listItem.getItem3() != null) {
                tvItemName3.setText(listItem.getItem3());
                tvItemName3.setVisibility(View.VISIBLE);
            } else {
                tvItemName3.setVisibility(View.GONE);
            }
            if (listItem.getItem4() != null) {
                tvItemName4.setText(listItem.getItem4());
                tvItem4.setVisibility(View.VISIBLE);
                tvItemName4.setVisibility(View.VISIBLE);
            } else {
                tvItem4.setVisibility(View.GONE);
                tvItemName4.setVisibility(View.GONE);
            }
            if (listItem.getItem5() != null) {
                tvItemName5.setText(listItem.getItem5());
                tvItem5.setVisibility(View.VISIBLE);
                tvItemName5.setVisibility(View.VISIBLE);
            } else {
                tvItem5.setVisibility(View.GONE);
                tvItemName5.setVisibility(View.GONE);
            }
        } else if (customlistlayout == R.layout.customlistview_plandisplay) {
            // In this layout each caption comes from getItemNameN and each value from getItemN. A
            // null value hides both views; a present value sets text but does not touch
            // visibility.
            TextView tvPlanDetail = (TextView) v.findViewById(R.id.tv_plantype);
            tvPlanDetail.setText(listItem.getPlanDetailType());
            TextView tvItem1 = (TextView) v.findViewById(R.id.tv_itemname1);
            TextView tvItem2 = (TextView) v.findViewById(R.id.tv_itemname2);
            TextView tvItem3 = (TextView) v.findViewById(R.id.tv_itemname3);
            TextView tvItem4 = (TextView) v.findViewById(R.id.tv_itemname4);
            TextView tvItem5 = (TextView) v.findViewById(R.id.tv_itemname5);

            TextView tvItemName1 = (TextView) v.findViewById(R.id.tv_item1);
            TextView tvItemName2 = (TextView) v.findViewById(R.id.tv_item2);
            TextView tvItemName3 = (TextView) v.findViewById(R.id.tv_item3);
            TextView tvItemName4 = (TextView) v.findViewById(R.id.tv_item4);
            TextView tvItemName5 = (TextView) v.findViewById(R.id.tv_item5);

            // Whether the caption is shown depends on the value being non-null, not on the caption
            // itself.
            if (listItem.getItem1() != null) {
                tvItem1.setText(listItem.getItemName1());
                tvItemName1.setText(listItem.getItem1());
            } else {
                tvItem1.setVisibility(View.GONE);
                tvItemName1.setVisibility(View.GONE);

            }
            if (listItem.getItem2() != null) {
                tvItem2.setText(listItem.getItemName2());
                tvItemName2.setText(listItem.getItem2());
            } else {
                tvItem2.setVisibility(View.GONE);
                tvItemName2.setVisibility(View.GONE);
            }
            if (listItem.getItem3() != null) {
                tvItem3.setText(listItem.getItemName3());
                tvItemName3.setText(listItem.getItem3());
            } else {
                tvItem3.setVisibility(View.GONE);
                tvItemName3.setVisibility(View.GONE);
            }
            if (listItem.getItem4() != null) {
                tvItem4.setText(listItem.getItemName4());
                tvItemName4.setText(listItem.getItem4());
            } else {
                tvItem4.setVisibility(View.GONE);
                tvItemName4.setVisibility(View.GONE);
            }
            if (listItem.getItem5() != null) {
                tvItem5.setText(listItem.getItemName5());
                tvItemName5.setText(listItem.getItem5());
            } else {
                tvItem5.setVisibility(View.GONE);
                tvItemName5.setVisibility(View.GONE);
            }
        } else {
            // Fallback for every layout id not matched above, the plain history layout included.
            // If that layout lacks one of these ids, setText throws; the empty catch swallows it
            // and the other fields are still tried.
            TextView tvPhNo = (TextView) v.findViewById(R.id.textViewListPhNo);
            try {
                tvPhNo.setText(listItem.getPhno());
            } catch (Exception e) {
            }

            TextView tvAccNo = (TextView) v.findViewById(R.id.textViewListAccNo);
            try {
                tvAccNo.setText(listItem.getAccno());
            } catch (Exception e) {
            }
            TextView tvName = (TextView) v.findViewById(R.id.textViewListName);
            try {
                tvName.setText(listItem.getName());
            } catch (Exception e) {
            }
        }

        // Every branch except the early returns in the voucher-detail layout ends here with the
        // same row view.
        return v;
    }

    /**
     * Asks the server to send an OTP to the row's phone number. The request path is "mobileno/"
     * plus the number, for example "mobileno/12345", and zoneCode is only passed on to the next
     * step. Without connectivity it shows a toast and the request is never sent; the progress
     * dialog is created but never shown.
     */
    private void getOtpDetails(String phoneno1, String zoneCode) {
        String uriAddEndPoints_otpgeneration = "mobileno/" + phoneno1;
        System.out.println("otpDetailsUrl2323" + uriAddEndPoints_otpgeneration);
        ConnectionDetector connectionDetector = new ConnectionDetector(context);
        Boolean isInternetPresent = connectionDetector.isConnectingToInternet();
        dlgLoad = new ProgressDialog(context);
        // The progress dialog can be cancelled by the user, but the callback still runs and still
        // opens the OTP dialog when the request succeeds.
        dlgLoad.setCancelable(true);

        if (isInternetPresent) {
            RestProcessor restProcessor = new RestProcessor();
            // The dialog is fresh and not yet showing, so it is shown on every call that reaches
            // this point.
            if ((dlgLoad != null) && (!dlgLoad.isShowing())) {
                dlgLoad.setMessage("Please wait...");
                dlgLoad.show();
            }
            // On success the callback parses a nested response: "RESPONSE" holds a JSON string
            // that is parsed again to read "OTP". For example {"RESPONSE":"{\"OTP\":\"4321\"}"}
            // sets otp_resp to "4321". The OTP dialog then opens.
            restProcessor.WifiOtp(uriAddEndPoints_otpgeneration, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject response) {
                    if (success) {
                        try {

                            if (dlgLoad != null && dlgLoad.isShowing()) {
                                dlgLoad.dismiss();
                            }
                            // The "OTP sent" toast appears before parsing, so a malformed response
                            // shows it followed by "Please try again!", and no OTP dialog opens.
                            Toast.makeText(context, "OTP sent to " + phoneno1, Toast.LENGTH_LONG).show();
                            String otpresponse = response.getString("RESPONSE");
                            JSONObject jsonObject = new JSONObject(otpresponse);
                            otp_resp = jsonObject.getString("OTP");
                            System.out.println("zoncecodeatotp" + zoneCode);
                            alertDialog_otpValidation(phoneno1, zoneCode);
                        } catch (JSONException e) {
                            Toast.makeText(context, "Please try again!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    } else {
                        // On failure the progress dialog is dismissed and no OTP dialog opens, so
                        // otp_resp keeps any value from an earlier request.
                        if (dlgLoad != null && dlgLoad.isShowing()) {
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
     * Opens a dialog where the user types the OTP. Cancel only dismisses it. Submit compares the
     * typed text with otp_resp and, on a match, starts the activation with the row values saved by
     * the button click. The two parameters are passed in; every other value comes from the
     * instance fields.
     */
    private void alertDialog_otpValidation(String phoneno1, String zoneCode) {

        System.out.println("zonecodeaa" + zoneCode);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View alertDialogView  = inflater.inflate(R.layout.alertdialog_inotp, null);

        TextView tvUserId = (TextView) alertDialogView.findViewById(R.id.broadband_userid_textview);
        final EditText otpText = (EditText) alertDialogView.findViewById(R.id.et_bbuserid);
        tvUserId.setText("Enter OTP Sent To "+phoneno1);
        otpText.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Regular.ttf"));
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setView(alertDialogView);


        final android.app.AlertDialog alertDialog = builder.create();
        Button cancelButton = (Button) alertDialogView.findViewById(R.id.button_cancel_dialog);
        Button submitButton = (Button) alertDialogView.findViewById(R.id.button_submit_dialog);


        // Listeners are attached after show; they act on the same view objects, so the order makes
        // no difference to the clicks.
        alertDialog.show();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String enteredOTP = otpText.getText().toString();

                    // The comparison uses String.equals, with no trimming or case folding, so
                    // "4321 " does not match "4321". If otp_resp is null this throws, and the
                    // catch shows the retry toast and closes the dialog.
                    if (otp_resp.equals(enteredOTP)) {
                        System.out.println("modemulti"+mode);
                        System.out.println("amountmulti123"+amountmulti);
                        System.out.println("plandetails123"+plandetails);

                        System.out.println("transactiondatesss"+transactiondate);
                        System.out.println("zonecodee"+zoneCode);

                        multiRechargeActivation(phoneno1, recordIdm,mode,zoneCode,amountmulti,transactiondate,plandetails,validity);

                    } else {
                        Toast.makeText(context, "Enter Correct OTP", Toast.LENGTH_SHORT).show();

                        // A wrong OTP returns before the dismiss below, leaving the dialog open
                        // for another try.
                        return;
                    }
                } catch (Exception e) {

                    if (context!= null) {
                        Toast.makeText(context, "Please Try Again Later", Toast.LENGTH_SHORT).show();
                    }
                }
                // Reached after a correct OTP, once activation has been requested, or after an
                // exception; either way the dialog closes.
                alertDialog.dismiss();

            }
        });
    }

    /**
     * Returns the position stored by the last button click rather than a value tracked by a list
     * view.
     */
    public int getAdapterPosition() {

        return this.adapterPosition;
    }


    /**
     * Sends the activation request with the row values gathered through the OTP step; aPP carries
     * the mode, which is always "APP" from the button. Connectivity is checked with the
     * application context, and without it a no-internet dialog is shown instead of sending.
     */
    private void multiRechargeActivation(String phoneno1, String recordIdm, String aPP, String zoneCode,String amountmulti, String transactiondate, String plandetails, String validity) {
        String mobile_no=phoneno1;
        String mode=aPP;
        String zone=zoneCode;
        String amount=amountmulti;
        String transdate=transactiondate;
        String plandetails1=plandetails;
        String validity1=validity;

        System.out.println("recordIdmm3"+recordIdm);

        Boolean isInternetPresent = false;
        ConnectionDetector connectionDetector = new ConnectionDetector(context.getApplicationContext());
        NoInternet noInternet=new NoInternet(context);

        isInternetPresent = connectionDetector.isConnectingToInternet();

        if (isInternetPresent) {
            RestProcessor restProcessor=new RestProcessor();
            // On success the response must contain "recordId", "vtrid" and "desc". A missing key
            // makes getString throw, and the catch below turns that into the "not expected" toast,
            // so the result dialog does not open.
            restProcessor.multiRechargeActivation(mobile_no, recordIdm, mode,zone,amount,transdate,plandetails1,validity1,new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject response) {
                    if (success)
                    {
                        try {
                            System.out.println("dddad"+response);

                            // The three values are stored in fields as well as passed to the
                            // result dialog.
                            recordId = response.getString("recordId");
                            vtrid = response.getString("vtrid");
                            desc = response.getString("desc");
                            System.out.println("recordId23"+recordId);
                            alertDialog_bbUserId1(recordId,vtrid,desc);
                            // The voucher list is replaced with an empty one only after the result
                            // dialog has been shown.
                            voucherDetailsList = new ArrayList<>();
                            voucherDetailsList.clear();

                        } catch (Exception e) {
                            Toast.makeText(context.getApplicationContext(),"This was not expected. Please try again.",Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(context.getApplicationContext(),"Something went wrong. Please try again.",Toast.LENGTH_LONG).show();
                    }
                }
            });
        }else {
            noInternet.NoInternetDialog();
        }

    }

    /**
     * Shows the activation result: the record id, the vtrid and the description, each in its own
     * text view. Both buttons only dismiss the dialog; nothing else happens after it closes.
     */
    private void alertDialog_bbUserId1(String recordId, String vtrid, String desc) {


        LayoutInflater inflater = LayoutInflater.from(context);
        final View alertDialogView  = inflater.inflate(R.layout.alertdialog_multi, null);

        final TextView RECORDTxt = (TextView) alertDialogView.findViewById(R.id.et_bbuserid1);
        final TextView VtrTxt = (TextView) alertDialogView.findViewById(R.id.et_bbuserid1a);
        final TextView VtrTxt1 = (TextView) alertDialogView.findViewById(R.id.et_bbuserid1avtr);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setView(alertDialogView);


        final android.app.AlertDialog alertDialog = builder.create();
        Button cancelButton = (Button) alertDialogView.findViewById(R.id.button_cancel_dialogvtr);
        Button submitButton = (Button) alertDialogView.findViewById(R.id.button_submit_dialog);


        // The texts are set after show; the dialog displays them because it uses these same view
        // objects.
        alertDialog.show();
        RECORDTxt.setText(recordId);
        VtrTxt1.setText(vtrid);
        VtrTxt.setText(desc);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

    }
    /**
     * Each call returns a new Filter. The Android Filter runs performFiltering off the main thread
     * and publishResults on it.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null or empty constraint returns originalList itself, which restores the full
                // list after earlier filtering.
                if (constraint == null || constraint.length() == 0) {
                    results.count = originalList.size();
                    results.values = originalList;
                } else {
                    List<ListItems> Users = new ArrayList<ListItems>();
                    for (ListItems item : originalList) {
                        String constraintString = constraint.toString().toUpperCase();
                        // Matching is a case-insensitive prefix test on each item's denomValue.
                        // With constraint "1", items "199" and "100" are kept and "49" is dropped;
                        // "abc" keeps "ABC10".
                        if (item.denomValue.toUpperCase().startsWith(constraintString)) {
                            Users.add(item);
                        }
                    }
                    results.count = Users.size();
                    results.values = Users;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Both paths of performFiltering produce an ArrayList, so the cast holds. Only
                // arrayList is replaced; originalList stays the full source for the next pass.
                arrayList = (ArrayList<ListItems>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
