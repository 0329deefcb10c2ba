/*
 * Binds a list of ListItems to rows of one of many row layouts, with the layout resource id given
 * at construction choosing which branch of getView fills each row. Rows of the multi-recharge
 * layout carry two buttons. One button copies the row's fields into adapter fields and requests an
 * OTP for the row's phone number through RestProcessor.WifiOtp. When the OTP arrives, an entry
 * dialog opens; a matching entry calls multiRechargeActivation, whose reply is shown in a result
 * dialog. The other button hands phone, zone and circle values to RechargeActivity through its
 * static fields and starts it. The fields written on click are read later by asynchronous
 * callbacks and dialog buttons, so they must be set before getOtpDetails runs.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.fragments.HistoryDisplayFragment;
import in.bsnl.portal.rest.RestProcessor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//=============================================
// An adapter which populate the data in Listview
//
//=============================================

public class ListAdapterComp extends BaseAdapter {
    /**
     * Replaced on every getView call with the parent's context; the OTP dialogs, toasts and
     * startActivity later use whichever context was stored last.
     */
    private Context context;
    /**
     * Layout resource id that is both inflated for new rows and compared against R.layout ids to
     * pick the binding branch; it is fixed for the adapter's lifetime.
     */
    private int customlistlayout;
    /**
     * Backing rows, kept as the same list object passed in, so getCount and getItem always read
     * its current contents.
     */
    private ArrayList<ListItems> arrayList;
    private static final String TAG = "ListAdapterComp";
    /**
     * Number of lines shown for a collapsed FAQ answer; an expanded answer is allowed 20.
     */
    private static final int MAX_LINES = 3;
    /**
     * Filled from the activation response and passed to the result dialog.
     */
    String recordId, vtrid, desc;
    ArrayList<ListItems> voucherDetailsList;
    private JSONArray vouchersJSONArray;
    /**
     * Row position of the last clicked multi-recharge button; getAdapterPosition returns it.
     */
    private int adapterPosition;
    /**
     * Values of the selected multi-recharge row held between the click, the OTP request and the
     * OTP check; otp_resp holds the OTP returned by the server that the dialog's OK button
     * compares against.
     */
    String PhoneNumber, amountmulti, transactiondate, plandetails, circlecode, circleId, validity, zoneCode, phoneno1, recordIdm, mode, otp_resp;
    private String mobileNoForOTP;

    String otpDetailsUrl="";


    /**
     * Leaves context, layout and list unset, so getCount and getView need the other constructor to
     * have been used.
     */
    public ListAdapterComp() {

    }

    /**
     * The layout id must be one of those tested in getView; any other id falls through to the
     * phone, account and name branch.
     */
    public ListAdapterComp(Context context, int customlistlayout, ArrayList<ListItems> listViewItems) {
        this.context = context;
        this.arrayList = listViewItems;
        this.customlistlayout = customlistlayout;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids change when rows are inserted or removed.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound in place and only inflated when the list offers none;
        // inflating with a null root means the layout's own root layout params are not applied
        // against the list.
        View v = convertView;
        // Taken from the parent so fonts, dialogs and activity starts use the list's context
        // rather than the one given to the constructor.
        context = parent.getContext();
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(customlistlayout, null);
        }
        final ListItems listItem = arrayList.get(position);
        // Each branch looks up view ids that belong to its own layout, so a layout id must only be
        // paired with the branch written for it.
        if (customlistlayout == R.layout.customlistview_history) {
            // Shows the bill-number column header held in a static field of
            // HistoryDisplayFragment; the prepaid branch hides the same header, so binding any row
            // changes that shared header.
            HistoryDisplayFragment.billNO_txt.setVisibility(View.VISIBLE);
            TextView tvBillNo = v.findViewById(R.id.textViewListRctNo);
            tvBillNo.setText(listItem.getReceiptNo());
            tvBillNo.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            TextView tvBillDt = v.findViewById(R.id.textViewListBillNo);
            tvBillDt.setText(listItem.getBillNo());
            tvBillDt.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            TextView tvDueDt = v.findViewById(R.id.textViewListPdDt);
            tvDueDt.setText(listItem.getPaidDate());
            tvDueDt.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            TextView tvBillAmt = v.findViewById(R.id.textViewListAmt);
            tvBillAmt.setText(listItem.getBillAmt());
            tvBillAmt.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));
        } else if (customlistlayout == R.layout.customlistview_history123) {
            TextView tvPaidDate = v.findViewById(R.id.textViewListPdDt);
            tvPaidDate.setText(listItem.getTRANS_DATE123());
            TextView tvPaidAmt = v.findViewById(R.id.textViewListAmt);
            tvPaidAmt.setText(listItem.getAMOUNT123());
            TextView tvReceiptNo = v.findViewById(R.id.textViewListRctNo);
            tvReceiptNo.setText(listItem.getTRANSACTION_ID123());

            TextView tvStatus = v.findViewById(R.id.textViewListStatus);
            tvStatus.setText(listItem.getSTATUS123());
        } else if (customlistlayout == R.layout.customlistview_history_prepaid) {
            HistoryDisplayFragment.billNO_txt.setVisibility(View.GONE);
            TextView tvReceiptNo = v.findViewById(R.id.textViewListRctNo);
            tvReceiptNo.setText(listItem.getReceiptNo());
            tvReceiptNo.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            TextView tvPaidDate = v.findViewById(R.id.textViewListPdDt);
            tvPaidDate.setText(listItem.getPaidDate());
            tvPaidDate.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            TextView tvPaidAmt = v.findViewById(R.id.textViewListAmt);
            tvPaidAmt.setText(listItem.getBillAmt());
            tvPaidAmt.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));
        } else if (customlistlayout == R.layout.customlistview_history_mainpage) {
            TextView tvPhno = (TextView) v.findViewById(R.id.textViewListPhNo);
            tvPhno.setText(listItem.getPhno());

            TextView tvName = (TextView) v.findViewById(R.id.textViewListName);
            tvName.setText(listItem.getName());

            TextView svc = v.findViewById(R.id.textViewListSvc);
            svc.setText(listItem.getService());
        } else if (customlistlayout == R.layout.customlistview_history_mainpage11) {
            TextView tvName = (TextView) v.findViewById(R.id.textViewListName);
            tvName.setText(listItem.getName());

            TextView tvPhno = (TextView) v.findViewById(R.id.textViewListPhNo);
            tvPhno.setText(listItem.getPhno());
        } else if (customlistlayout == R.layout.customlistview_comp) {
            TextView tvPhno = (TextView) v.findViewById(R.id.textViewListPhNo);
            TextView tvPhnno = (TextView) v.findViewById(R.id.textViewListPhNoComp);

            TextView std = (TextView) v.findViewById(R.id.textViewListStd);
            // Both parts are trimmed and joined with a hyphen, e.g. STD "080 " and number "
            // 2345678" give "080-2345678"; a null STD code or phone number throws here.
            std.setText(listItem.getStdCode().trim() + "-" + listItem.getPhno().trim());

            tvPhno.setText(listItem.getPhno().trim());
            tvPhnno.setText(listItem.getStdCode().trim());
            System.out.println("tvPhNor" + tvPhno);
            tvPhno.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            TextView tvAccNo = (TextView) v.findViewById(R.id.textViewListAccNo);
            tvAccNo.setText(listItem.getAccno());

            TextView tvName = (TextView) v.findViewById(R.id.textViewListName);
            tvName.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            TextView tvServiceType = (TextView) v.findViewById(R.id.textViewListSvcType);
            tvServiceType.setText(listItem.getService());
            tvServiceType.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            String svctype = listItem.getService().trim();

            if (svctype != null && !svctype.isEmpty()) {
                tvServiceType.setVisibility(View.GONE);
            } else {
                tvServiceType.setVisibility(View.GONE);
            }
            ImageView imageview = (ImageView) v.findViewById(R.id.imageView2);
            int img = listItem.getSvctype_imageid();
            // Made visible first so a recycled row hidden by the default case below shows its icon
            // again when the new item has a known code.
            imageview.setVisibility(View.VISIBLE);
            // Code 101 shows the telephone drawable and 201 the mobile drawable; any other code
            // hides the image.
            switch (img) {
                case 101:
                    imageview.setImageResource(R.drawable.telephone);
                    break;
                case 201:
                    imageview.setImageResource(R.drawable.mobile);
                    break;
                default:
                    imageview.setVisibility(View.GONE);
                    break;
            }
            TextView services = (TextView) v.findViewById(R.id.textViewListcircleTransDate);
            services.setText(listItem.getTrans_Date());
            services.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
        } else if (customlistlayout == R.layout.customlistview_voucherdetail) {

            // Voucher rows show name, description and denomination text with the layout's default
            // font.
            TextView tvVoucherName = (TextView) v.findViewById(R.id.textViewVoucherName);
            tvVoucherName.setText(listItem.getVoucherName());

            TextView tvVoucherDesc = (TextView) v.findViewById(R.id.textViewVoucherDesc);
            tvVoucherDesc.setText(listItem.getVoucherDescription());

            TextView tvVoucherAmount = (TextView) v.findViewById(R.id.textViewAmount);
            tvVoucherAmount.setText(listItem.getDenomValue());

        } else if (customlistlayout == R.layout.customlistview_multirecharge) {

            // Each field is set inside its own try block, so an exception while filling one view
            // is ignored and the later views are still filled.
            TextView tvVoucherName1 = (TextView) v.findViewById(R.id.txt_BB_SPEED);
            try {
                tvVoucherName1.setText(listItem.getRecordId());
            } catch (Exception e) {
            }
            System.out.println("afafa" + listItem.getRecordId());

            TextView tvVoucherDesc1 = (TextView) v.findViewById(R.id.txt_LOCAL_STD);
            try {
                tvVoucherDesc1.setText(listItem.getAmount1());
            } catch (Exception e) {
            }

            TextView tvVoucherAmount1 = (TextView) v.findViewById(R.id.txt_LOCAL_STD1);
            try {
                tvVoucherAmount1.setText(listItem.getId());
            } catch (Exception e) {
            }

            TextView tvVoucherAmount12 = (TextView) v.findViewById(R.id.txt_LOCAL_STD2);
            try {
                tvVoucherAmount12.setText(listItem.getPlandetails());
            } catch (Exception e) {
            }

            TextView tvVoucherAmount123 = (TextView) v.findViewById(R.id.txt_LOCAL_STD3);
            try {
                tvVoucherAmount123.setText(listItem.getValidity());
            } catch (Exception e) {
            }

            TextView tvVoucherAmount1234 = (TextView) v.findViewById(R.id.txt_LOCAL_STD4);
            try {
                tvVoucherAmount1234.setText(listItem.getTransactionDate());
            } catch (Exception e) {
            }

            // sel_btn starts the OTP and activation flow; sel_btnm opens the recharge screen for
            // the row's number.
            Button mButton = (Button) v.findViewById(R.id.sel_btn);
            Button mButtonm = (Button) v.findViewById(R.id.sel_btnm);
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position and listItem are captured from this getView call, so the click acts
                    // on the row as it was bound, even if the view has since been recycled for
                    // another row.
                    adapterPosition = position;
                    // selected_item is static and so is shared by every adapter instance.
                    selected_item = getAdapterPosition();
                    accData = arrayList.get(getAdapterPosition());
                    phoneno1 = listItem.getPHONE_NO();
                    // These fields are read later by the OTP dialog's OK button, so clicking
                    // another row's button before the OTP is entered replaces the values that will
                    // be activated.
                    recordIdm = listItem.getRecordId();
                    zoneCode = listItem.getZONE_CODE();
                    // The activation request is always sent with the mode "APP".
                    mode = "APP";
                    amountmulti = listItem.getAmount1();
                    plandetails =listItem.getPlandetails();
                    validity = listItem.getValidity();
                    transactiondate = listItem.getTransactionDate();
                    System.out.println("modemultiphoneno1"+phoneno1);
                    System.out.println("amountmulti123"+amountmulti);
                    System.out.println("plandetails123"+plandetails);
                    System.out.println("validity123"+validity);
                    System.out.println("zoneCode123"+zoneCode);
                    // Only the phone number and zone are passed on; record id, amount, plan,
                    // validity and date travel through the fields set above.
                    getOtpDetails(phoneno1,zoneCode);
                }
            });
            mButtonm.setOnClickListener(new View.OnClickListener() {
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
                    System.out.println("phoneno1123"+phoneno1);
                    System.out.println("zoneCode123"+zoneCode);
                    // The values are handed over through static fields of RechargeActivity and are
                    // set before the activity is started; the intent itself carries no extras.
                    RechargeActivity.zoneCode = zoneCode;
                    RechargeActivity.circleId = circleId;
                    RechargeActivity.circleCode = circlecode;
                    RechargeActivity.mobileNo = phoneno1;
                    RechargeActivity.Preffered_Fragment="voucherSelectionFragment";
                    Intent i = new Intent(context, RechargeActivity.class);
                    context.startActivity(i);
                }
            });
        } else if (customlistlayout == R.layout.customlistview_faq) {
            // FAQ rows show a question and an answer that is either collapsed or expanded.
            TextView question = (TextView) v.findViewById(R.id.txtViewQ);
            question.setText(listItem.getQuestion());
            question.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Medium.ttf"));

            TextView answer = (TextView) v.findViewById(R.id.txtViewA);
            answer.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            TextView more = (TextView) v.findViewById(R.id.txtViewReadMore);
            more.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            answer.setText(listItem.getAnswer());
            // When the item is not in read-more state the answer is cut to MAX_LINES lines and the
            // link offers to expand; otherwise up to 20 lines are shown and the link offers to
            // collapse.
            if (!listItem.isReadMore()) {
                answer.setMaxLines(MAX_LINES);
                more.setText("Read More...");

            } else {
                answer.setMaxLines(20);
                more.setText("Read Less...");
            }

            // Forces a redraw so a changed line limit on a recycled row takes effect.
            answer.invalidate();
        } else if (customlistlayout == R.layout.customlistview_usagedisplay) {
            // Usage rows show call type, duration and units.
            TextView callType = (TextView) v.findViewById(R.id.textViewCallType);
            callType.setText(listItem.getCallType());
            callType.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            TextView callDuration = (TextView) v.findViewById(R.id.textViewCallDuration);
            callDuration.setText(listItem.getCallDuration());
            callDuration.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            TextView units = (TextView) v.findViewById(R.id.textViewCallUnits);
            units.setText(listItem.getCallUnits());
            units.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
        } else if (customlistlayout == R.layout.customlistview_plandisplay_new) {

            // The new plan layout shows the plan type and up to five item values, each hidden when
            // the item is null.
            TextView planType = (TextView) v.findViewById(R.id.tv_plantype);
            planType.setText(listItem.getPlanDetailType());
            planType.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));

            // Only names 1, 4 and 5 have label views here, and label 1 keeps its layout font and
            // text; items 2 and 3 are shown without labels.
            TextView tvItemName1 = (TextView) v.findViewById(R.id.tv_itemname1);

            TextView tvItemName4 = (TextView) v.findViewById(R.id.tv_itemname4);
            tvItemName4.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));

            TextView tvItemName5 = (TextView) v.findViewById(R.id.tv_itemname5);
            tvItemName5.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));

            TextView tvItem1 = (TextView) v.findViewById(R.id.tv_item1);
            tvItem1.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            TextView tvItem2 = (TextView) v.findViewById(R.id.tv_item2);
            tvItem2.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            TextView tvItem3 = (TextView) v.findViewById(R.id.tv_item3);
            tvItem3.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            TextView tvItem4 = (TextView) v.findViewById(R.id.tv_item4);
            tvItem4.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            TextView tvItem5 = (TextView) v.findViewById(R.id.tv_item5);
            tvItem5.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            // check for each item is null or not and display it accordingly

            if (listItem.getItem1() != null) {
                tvItemName1.setVisibility(View.VISIBLE);
                tvItem1.setVisibility(View.VISIBLE);
                tvItem1.setText(listItem.getItem1());
            } else {
                tvItemName1.setVisibility(View.GONE);
                tvItem1.setVisibility(View.GONE);
            }

            if (listItem.getItem2() != null) {
                tvItem2.setVisibility(View.VISIBLE);
                tvItem2.setText(listItem.getItem2());
            } else {
                tvItem2.setVisibility(View.GONE);
            }

            if (listItem.getItem3() != null) {
                tvItem3.setVisibility(View.VISIBLE);
                tvItem3.setText(listItem.getItem3());
            } else {
                tvItem3.setVisibility(View.GONE);
            }

            if (listItem.getItem4() != null) {
                tvItemName4.setVisibility(View.VISIBLE);
                tvItem4.setVisibility(View.VISIBLE);
                tvItem4.setText(listItem.getItem4());
            } else {
                tvItemName4.setVisibility(View.GONE);
                tvItem4.setVisibility(View.GONE);
            }

            if (listItem.getItem5() != null) {
                tvItemName5.setVisibility(View.VISIBLE);
                tvItem5.setVisibility(View.VISIBLE);
                tvItem5.setText(listItem.getItem5());
            } else {
                tvItemName5.setVisibility(View.GONE);
                tvItem5.setVisibility(View.GONE);
            }


        } else if (customlistlayout == R.layout.customlistview_plandisplay) {
            // The older plan layout takes both the label text and the value from the item; a null
            // value hides both views.
            TextView planType = (TextView) v.findViewById(R.id.tv_plantype);
            planType.setText(listItem.getPlanDetailType());

            TextView tvItemName1 = (TextView) v.findViewById(R.id.tv_itemname1);

            TextView tvItemName2 = (TextView) v.findViewById(R.id.tv_itemname2);

            TextView tvItemName3 = (TextView) v.findViewById(R.id.tv_itemname3);

            TextView tvItemName4 = (TextView) v.findViewById(R.id.tv_itemname4);

            TextView tvItemName5 = (TextView) v.findViewById(R.id.tv_itemname5);

            TextView tvItem1 = (TextView) v.findViewById(R.id.tv_item1);
            TextView tvItem2 = (TextView) v.findViewById(R.id.tv_item2);
            TextView tvItem3 = (TextView) v.findViewById(R.id.tv_item3);
            TextView tvItem4 = (TextView) v.findViewById(R.id.tv_item4);
            TextView tvItem5 = (TextView) v.findViewById(R.id.tv_item5);
            // check for each item is null or not and display it accordingly

            if (listItem.getItem1() != null) {
                tvItemName1.setText(listItem.getItemName1());
                tvItem1.setText(listItem.getItem1());
            } else {
                tvItemName1.setVisibility(View.GONE);
                tvItem1.setVisibility(View.GONE);
            }

            if (listItem.getItem2() != null) {
                tvItemName2.setText(listItem.getItemName2());
                tvItem2.setText(listItem.getItem2());
            } else {
                tvItemName2.setVisibility(View.GONE);
                tvItem2.setVisibility(View.GONE);
            }

            if (listItem.getItem3() != null) {
                tvItemName3.setText(listItem.getItemName3());
                tvItem3.setText(listItem.getItem3());
            } else {
                tvItemName3.setVisibility(View.GONE);
                tvItem3.setVisibility(View.GONE);
            }

            if (listItem.getItem4() != null) {
                tvItemName4.setText(listItem.getItemName4());
                tvItem4.setText(listItem.getItem4());
            } else {
                tvItemName4.setVisibility(View.GONE);
                tvItem4.setVisibility(View.GONE);
            }

            if (listItem.getItem5() != null) {
                tvItemName5.setText(listItem.getItemName5());
                tvItem5.setText(listItem.getItem5());
            } else {
                tvItemName5.setVisibility(View.GONE);
                tvItem5.setVisibility(View.GONE);
            }


        } else {
            // Fallback for any other layout: phone, account number and name, each set inside its
            // own try block so a failure on one view does not stop the others.
            TextView tvPhno = (TextView) v.findViewById(R.id.textViewListPhNo);
            try {
                tvPhno.setText(listItem.getPhno());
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
        return v;
    }

    /**
     * Replaced by a new dialog on every getOtpDetails call, so the callback always dismisses the
     * dialog of the latest request.
     */
    protected ProgressDialog dlgLoad;
    /**
     * The URL path is "mobileno/" followed by the number, e.g. "mobileno/<number>"; zoneCode is
     * not part of the request and is only passed on to the OTP dialog. Nothing is sent when there
     * is no connection, and a toast reports it.
     */
    private void getOtpDetails(String mobileno, String zoneCode) {
        String otpDetailsUrl = "mobileno/"+ mobileno;
        System.out.println("otpDetailsUrl2323"+otpDetailsUrl);
        Boolean isDataConnection = new ConnectionDetector(context)
                .isConnectingToInternet();

        // Created before the connection check but only shown when connected; being cancelable, the
        // user can dismiss it with Back while the request runs.
        dlgLoad = new ProgressDialog(context);
        dlgLoad.setCancelable(true);
        if (isDataConnection) {
            /**
             * Request an OTP for the mobile number from the Rest Api
             */
            RestProcessor processor = new RestProcessor();
            if (!dlgLoad.isShowing()) {
                dlgLoad.setMessage("Please wait...");
                dlgLoad.show();
            }
            processor.WifiOtp(otpDetailsUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean response, JSONObject resp_Js) {
                    // On success the loading dialog is dismissed before parsing, so a parse
                    // failure still leaves no dialog on screen and only shows the retry toast.
                    if (response) {
                        try {
                            if (dlgLoad.isShowing()) {
                                dlgLoad.dismiss();
                            }
                            Toast.makeText(context, "OTP sent to " + mobileno, Toast.LENGTH_LONG).show();
                            // The value under "RESPONSE" is itself read as JSON text and parsed
                            // again to reach the "OTP" field.
                            JSONObject obj = new JSONObject(resp_Js.getString("RESPONSE"));
                            // Stored for the OK button of the OTP dialog to compare against; if
                            // parsing fails it keeps its previous value.
                            otp_resp = obj.getString("OTP");
                            System.out.println("zoncecodeatotp"+zoneCode);
                            alertDialog_otpValidation(mobileno, zoneCode);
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
     * Shows an OTP entry dialog for the given number; cancel only closes it, while OK checks the
     * entry and, on a match, starts activation with zone code ZONE_CODE and the row values stored
     * at click time.
     */
    private void alertDialog_otpValidation(String mobileno, String ZONE_CODE) {
        System.out.println("zonecodeaa"+ZONE_CODE);
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.alertdialog_inotp, null);
        final EditText editTxt_bbUserId = promptsView.findViewById(R.id.et_bbuserid);
        TextView txtAlertTitle = promptsView.findViewById(R.id.broadband_userid_textview);
        txtAlertTitle.setText("Enter OTP Sent To " + mobileno);
        editTxt_bbUserId.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptsView);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        Button cancelButton = promptsView.findViewById(R.id.button_cancel_dialog);
        Button okButton = promptsView.findViewById(R.id.button_submit_dialog);
        // Shown before the listeners are set; the buttons belong to the inflated view, so binding
        // after show still works.
        alertDialog.show();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String otp = editTxt_bbUserId.getText().toString();
                    // The entry must equal the received OTP exactly, with no trimming, so " 1234"
                    // does not match "1234"; a null otp_resp throws and falls to the catch below.
                    if (otp_resp.equals(otp)) {
                        System.out.println("modemulti"+mode);
                        System.out.println("amountmulti123"+amountmulti);
                        System.out.println("plandetails123"+plandetails);
                        System.out.println("transactiondatesss"+transactiondate);
                        System.out.println("zonecodee"+ZONE_CODE);


                        // Phone number and zone come from the parameters; the other values are the
                        // fields written when the row's button was clicked.
                        multiRechargeActivation(mobileno,recordIdm, mode,ZONE_CODE,amountmulti,transactiondate,plandetails,validity);
                    } else {
                        // keep the dialog open so the user can retry
                        Toast.makeText(context, "Enter Correct OTP", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    if (context != null) {
                        Toast.makeText(context, "Please Try Again Later", Toast.LENGTH_SHORT).show();
                    }
                }
                // Reached after an activation call or after an exception, but not after a wrong
                // OTP, which returns above.
                alertDialog.dismiss();


            }

            ;
        });
    }

    /**
     * Returns the position stored by the last button click, or 0 before any click.
     */
    public int getAdapterPosition() {
        return adapterPosition;
    }

    /**
     * Static, so every adapter instance sees the last clicked position from any of them.
     */
    public static int selected_item;
    /**
     * The item at the last clicked position, looked up again from the backing list at click time.
     */
    public ListItems accData;

    /**
     * Offline, the NoInternet dialog is shown and no request is made. Online, the request runs
     * without a loading dialog. A reply without any of the keys "recordId", "vtrid" or "desc"
     * throws, is caught, and shows the "not expected" toast instead of the result dialog.
     */
    private void multiRechargeActivation(final String phoneno1, String recordIdm, String mode, String zoneCode, String amountmulti, String transactiondate, String plandetails, String validity) {
        System.out.println("recordIdmm3"+recordIdm);

        // Checked with the application context, while the toasts below also use the application
        // context so they do not depend on the list's context.
        final Boolean isDataConnection = new ConnectionDetector(
                context.getApplicationContext()).isConnectingToInternet();
        NoInternet noInternet = new NoInternet(context);

        if (isDataConnection) {

            RestProcessor processor = new RestProcessor();
            processor.multiRechargeActivation(phoneno1,recordIdm,mode,zoneCode,amountmulti,transactiondate,plandetails,validity, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean response, JSONObject resp_Js) {
                    if (response) {
                        try {
                            System.out.println("dddad" + resp_Js);
                            recordId = resp_Js.getString("recordId");
                            vtrid = resp_Js.getString("vtrid");
                            desc = resp_Js.getString("desc");


                            System.out.println("recordId23"+recordId);
                            // The three values are also kept in the adapter fields, so they stay
                            // available after the dialog closes.
                            alertDialog_bbUserId1(recordId, vtrid, desc);
                            // The voucher list is replaced by an empty one only after a reply
                            // containing all three values.
                            voucherDetailsList = new ArrayList<>();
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
     * Shows the activation result as text; both the cancel and OK buttons only close the dialog.
     */
    private void alertDialog_bbUserId1(String recordID, String Vtrid, String descm) {
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.alertdialog_multi, null);
        final TextView editTxt_bbUserId = promptsView.findViewById(R.id.et_bbuserid1);

        final TextView editTxt_bbUserIda = promptsView.findViewById(R.id.et_bbuserid1a);

        final TextView editTxt_bbUserIdavtr = promptsView.findViewById(R.id.et_bbuserid1avtr);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptsView);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        Button cancelButton = promptsView.findViewById(R.id.button_cancel_dialogvtr);
        Button okButton = promptsView.findViewById(R.id.button_submit_dialog);
        alertDialog.show();

        // Texts are set after show; the views belong to the shown dialog, so the values appear at
        // once.
        editTxt_bbUserId.setText(recordID);
        editTxt_bbUserIdavtr.setText(Vtrid);
        editTxt_bbUserIda.setText(descm);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();


            }

            ;
        });
    }
}
