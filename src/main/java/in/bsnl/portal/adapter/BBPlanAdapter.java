/*
 * Backs a ListView whose row layout is fixed when the adapter is built, and fills each row from a
 * ListItems entry in the supplied list. getView checks which layout resource was given and binds
 * the matching ListItems getters to that layout's views: payment history, the main history page,
 * bill-pay numbers, voucher details, FAQ entries, usage, or plan details. Any other layout falls
 * back to phone, account and name. The two history layouts also show or hide a bill-number view
 * held statically by HistoryDisplayFragment, so that fragment's view must exist before rows are
 * drawn.
 */
package in.bsnl.portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.fragments.HistoryDisplayFragment;
import in.bsnl.portal.others.ListItems;

import java.util.ArrayList;

/**
 * One adapter instance serves a single row layout, since customlistlayout is set once and checked
 * on every getView call.
 */
public class BBPlanAdapter extends BaseAdapter {
    private static final String TAG = "ListAdapter3";
    /**
     * Number of answer lines shown for an FAQ row that is collapsed.
     */
    private static final int MAX_LINES = 3;
    private Context context;
    private ArrayList<ListItems> arrayList;
    /**
     * Layout resource id used both to inflate rows and to choose which binding branch in getView
     * runs.
     */
    private int customlistlayout;

    /**
     * The list is used as given, so changes made to it later show up after the owning view is told
     * the data changed.
     */
    public BBPlanAdapter(Context context, int customlistlayout, ArrayList<ListItems> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        this.customlistlayout = customlistlayout;
    }

    /**
     * Leaves context, list and layout unset; getCount and getView need the three-argument
     * constructor first.
     */
    public BBPlanAdapter() {
    }

    @Override
    public int getCount() {
        // Throws if the list was never set, as with the no-argument constructor.
        return arrayList.size();// return list size
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position itself serves as the id, so ids move when items are inserted or
        // removed.
        return position;
    }

    // create a view which returns the entire layout
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        // The item is read before the view is prepared, so a position outside the list throws
        // before any inflation.
        ListItems listitems = arrayList.get(position);
        View view;
        // A new row is inflated only when the list has no recycled view to offer; a recycled view
        // always comes from this same layout, so the ids looked up below exist in it.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //LayoutInflater, which can be used inside a ListView
            view = inflater.inflate(customlistlayout, null);
        } else {
            view = convertView;
        }

        // check for the layout to be displayed
        if (customlistlayout == R.layout.customlistview_history) {
            // Shows the bill-number view held statically by HistoryDisplayFragment, so the
            // postpaid history screen has that column; this runs on every row bind, not once.
            HistoryDisplayFragment.billNO_txt.setVisibility(View.VISIBLE);

            TextView textViewReceiptNo = (TextView) view.findViewById(R.id.textViewListRctNo);
            textViewReceiptNo.setText(listitems.getReceiptNo());
            textViewReceiptNo.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            TextView textViewBillNo = (TextView) view.findViewById(R.id.textViewListBillNo);
            textViewBillNo.setText(listitems.getBillNo());
            textViewBillNo.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            TextView textViewPaydt = (TextView) view.findViewById(R.id.textViewListPdDt);
            textViewPaydt.setText(listitems.getPaidDate());
            textViewPaydt.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            TextView textViewAmt = (TextView) view.findViewById(R.id.textViewListAmt);
            textViewAmt.setText(listitems.getBillAmt());
            textViewAmt.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));

        } else if (customlistlayout == R.layout.customlistview_history_prepaid) {
            // The prepaid history layout has no bill number, so the fragment's bill-number view is
            // hidden and only receipt, paid date and amount are bound.
            HistoryDisplayFragment.billNO_txt.setVisibility(View.GONE);

            TextView textViewReceiptNo = (TextView) view.findViewById(R.id.textViewListRctNo);
            textViewReceiptNo.setText(listitems.getReceiptNo());
            textViewReceiptNo.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            TextView textViewPaydt = (TextView) view.findViewById(R.id.textViewListPdDt);
            textViewPaydt.setText(listitems.getPaidDate());
            textViewPaydt.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            TextView textViewAmt = (TextView) view.findViewById(R.id.textViewListAmt);
            textViewAmt.setText(listitems.getBillAmt());
            textViewAmt.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));

        } else if (customlistlayout == R.layout.customlistview_history_mainpage) {
            // Main history page rows show phone, name and service as plain text, with no font
            // applied.
            TextView textViewPhno = (TextView) view.findViewById(R.id.textViewListPhNo);
            textViewPhno.setText(listitems.getPhno());

            TextView textViewName = (TextView) view.findViewById(R.id.textViewListName);
            textViewName.setText(listitems.getName());

            TextView textViewSvc = (TextView) view.findViewById(R.id.textViewListSvc);
            textViewSvc.setText(listitems.getService());

        } else if (customlistlayout == R.layout.customlistview_billpay || customlistlayout == R.layout.customlistview_billpay_relative) {

            // The phone number is trimmed before display, so getPhno must not return null for
            // bill-pay rows.
            TextView textViewPhno = (TextView) view.findViewById(R.id.textViewListPhNo);
            textViewPhno.setText(listitems.getPhno().trim());
            textViewPhno.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            TextView textViewAcc = (TextView) view.findViewById(R.id.textViewListAccNo);
            textViewAcc.setText(listitems.getAccno());

            TextView textViewName = (TextView) view.findViewById(R.id.textViewListName);
            textViewName.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            // getName is trimmed before the empty check, so a name of only spaces, e.g. "  ",
            // hides the name view; getName must not return null here.
            String data = listitems.getName().trim();
            if (data == null || data.isEmpty()) {
                textViewName.setVisibility(View.GONE);
            } else {
                textViewName.setText(data);
                textViewName.setVisibility(View.VISIBLE);
            }

            TextView textBsnlcircle = (TextView) view.findViewById(R.id.textViewListSvcType);
            textBsnlcircle.setText(listitems.getService());
            textBsnlcircle.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            // The service text is set untrimmed above, but only a trimmed non-empty value keeps
            // the view visible; a blank service hides it.
            data = listitems.getService().trim();
            if (data == null || data.isEmpty()) {
                textBsnlcircle.setVisibility(View.GONE);
            } else {
                textBsnlcircle.setVisibility(View.VISIBLE);
            }

            ImageView imageView = (ImageView) view.findViewById(R.id.imageView2);
            // Only image ids 101 and 201 pick an icon (telephone and mobile); any other value
            // hides the icon, which also clears an icon left on a recycled row.
            int multiplyby2_svctypeid = listitems.getSvctype_imageid();
            switch (multiplyby2_svctypeid) {
                case 101:
                    imageView.setImageResource(R.drawable.telephone);
                    imageView.setVisibility(View.VISIBLE);
                    break;
                case 201:
                    imageView.setImageResource(R.drawable.mobile);
                    imageView.setVisibility(View.VISIBLE);
                    break;
                default:
                    imageView.setVisibility(View.GONE);
                    break;
            }

            TextView textViewBsnlTransDt = (TextView) view.findViewById(R.id.textViewListcircleTransDate);
            textViewBsnlTransDt.setText(listitems.getTrans_Date());
            textViewBsnlTransDt.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

        } else if (customlistlayout == R.layout.customlistview_voucherdetail3) {

            // Voucher rows reuse ids from other layouts: the voucher name goes into textViewPhNo
            // and the denomination into Name.
            TextView textViewVoucherType = (TextView) view.findViewById(R.id.textViewPhNo);
            textViewVoucherType.setText(listitems.getVoucherName());

            TextView textViewDenomName = (TextView) view.findViewById(R.id.Name);
            textViewDenomName.setText(listitems.getDenomValue());

            TextView textViewduedate = (TextView) view.findViewById(R.id.duedate);
            textViewduedate.setText(listitems.getDuedate());

            TextView textViewinvoicedate = (TextView) view.findViewById(R.id.invoicedate);
            textViewinvoicedate.setText(listitems.getInvoicedate());

        } else if (customlistlayout == R.layout.customlistview_faq) {
            // FAQ question uses the medium font while the answer and the toggle label use the
            // light font.
            TextView textViewQues = (TextView) view.findViewById(R.id.txtViewQ);
            textViewQues.setText(listitems.getQuestion());
            textViewQues.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Medium.ttf"));

            TextView textViewAns = (TextView) view.findViewById(R.id.txtViewA);
            textViewAns.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            TextView textViewReadMore = (TextView) view.findViewById(R.id.txtViewReadMore);
            textViewReadMore.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            textViewAns.setText(listitems.getAnswer());

            // The item's readMore flag decides the state: false limits the answer to MAX_LINES (3)
            // and shows "Read More...", true allows up to 20 lines and shows "Read Less...".
            if (!listitems.isReadMore()) {
                textViewAns.setMaxLines(MAX_LINES);
                textViewReadMore.setText("Read More...");
            } else {
                textViewAns.setMaxLines(20);
                textViewReadMore.setText("Read Less...");
            }
            // Forces the answer to redraw so the new line limit is applied at once.
            textViewAns.invalidate();

        } else if (customlistlayout == R.layout.customlistview_usagedisplay) {
            TextView textViewCallType = (TextView) view.findViewById(R.id.textViewCallType);
            textViewCallType.setText(listitems.getCallType());
            textViewCallType.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            TextView textViewCallDuration = (TextView) view.findViewById(R.id.textViewCallDuration);
            textViewCallDuration.setText(listitems.getCallDuration());
            textViewCallDuration.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            TextView textViewCallUnits = (TextView) view.findViewById(R.id.textViewCallUnits);
            textViewCallUnits.setText(listitems.getCallUnits());
            textViewCallUnits.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
        }
        else if (customlistlayout == R.layout.customlistview_plandisplay_new) {

            // Only the plan type text and the item values are bound in this layout; the item name
            // labels keep the text the layout gives them.
            TextView textViewPlantype = (TextView) view.findViewById(R.id.tv_plantype);
            textViewPlantype.setText(listitems.getPlanDetailType());
            textViewPlantype.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));

            // The three name labels looked up here are tv_itemname1, tv_itemname4 and
            // tv_itemname5, paired with items 1, 4 and 5 below.
            TextView textViewitemname1 = (TextView) view.findViewById(R.id.tv_itemname1);
            TextView textViewitemname2 = (TextView) view.findViewById(R.id.tv_itemname4);
            textViewitemname2.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));
            TextView textViewitemname3 = (TextView) view.findViewById(R.id.tv_itemname5);
            textViewitemname3.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));

            TextView textViewitem1 = (TextView) view.findViewById(R.id.tv_item1);
            textViewitem1.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            TextView textViewitem2 = (TextView) view.findViewById(R.id.tv_item2);
            textViewitem2.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            TextView textViewitem3 = (TextView) view.findViewById(R.id.tv_item3);
            textViewitem3.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            TextView textViewitem4 = (TextView) view.findViewById(R.id.tv_item4);
            textViewitem4.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            TextView textViewitem5 = (TextView) view.findViewById(R.id.tv_item5);
            textViewitem5.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            // A null item 1 hides both its label and its value.
            if (listitems.getItem1() != null)
                textViewitem1.setText(listitems.getItem1());
            else {
                textViewitemname1.setVisibility(View.GONE);
                textViewitem1.setVisibility(View.GONE);
            }

            // Items 2 and 3 have no label view in this branch, so a null value hides only the
            // value view.
            if (listitems.getItem2() != null)
                textViewitem2.setText(listitems.getItem2());
            else {
                textViewitem2.setVisibility(View.GONE);
            }

            if (listitems.getItem3() != null)
                textViewitem3.setText(listitems.getItem3());
            else {
                textViewitem3.setVisibility(View.GONE);
            }

            // A null item 4 hides tv_itemname4 (held as textViewitemname2) along with the value.
            if (listitems.getItem4() != null)
                textViewitem4.setText(listitems.getItem4());
            else {
                textViewitemname2.setVisibility(View.GONE);
                textViewitem4.setVisibility(View.GONE);
            }

            // A null item 5 hides tv_itemname5 (held as textViewitemname3) along with the value.
            if (listitems.getItem5() != null)
                textViewitem5.setText(listitems.getItem5());
            else {
                textViewitemname3.setVisibility(View.GONE);
                textViewitem5.setVisibility(View.GONE);
            }
        }

        else if(customlistlayout == R.layout.customlistview_plandisplay){

            // This layout binds five label and value pairs, each label taken from getItemName1 to
            // getItemName5.
            TextView textViewPlantype = (TextView) view.findViewById(R.id.tv_plantype);
            textViewPlantype.setText(listitems.getPlanDetailType());

            TextView textViewitemname1 = (TextView) view.findViewById(R.id.tv_itemname1);
            TextView textViewitemname2 = (TextView) view.findViewById(R.id.tv_itemname2);
            TextView textViewitemname3 = (TextView) view.findViewById(R.id.tv_itemname3);
            TextView textViewitemname4 = (TextView) view.findViewById(R.id.tv_itemname4);
            TextView textViewitemname5 = (TextView) view.findViewById(R.id.tv_itemname5);

            TextView textViewitem1 = (TextView) view.findViewById(R.id.tv_item1);
            TextView textViewitem2 = (TextView) view.findViewById(R.id.tv_item2);
            TextView textViewitem3 = (TextView) view.findViewById(R.id.tv_item3);
            TextView textViewitem4 = (TextView) view.findViewById(R.id.tv_item4);
            TextView textViewitem5 = (TextView) view.findViewById(R.id.tv_item5);

            // Each pair sets both views VISIBLE when its item is non-null and GONE otherwise, so a
            // recycled row that had hidden a pair shows it again when the new item has a value.
            if (listitems.getItem1() != null) {
                textViewitemname1.setText(listitems.getItemName1());
                textViewitemname1.setVisibility(View.VISIBLE);
                textViewitem1.setVisibility(View.VISIBLE);
                textViewitem1.setText(listitems.getItem1());
            } else {
                textViewitemname1.setVisibility(View.GONE);
                textViewitem1.setVisibility(View.GONE);
            }

            if (listitems.getItem2() != null) {
                textViewitemname2.setText(listitems.getItemName2());
                textViewitemname2.setVisibility(View.VISIBLE);
                textViewitem2.setVisibility(View.VISIBLE);
                textViewitem2.setText(listitems.getItem2());
            } else {
                textViewitemname2.setVisibility(View.GONE);
                textViewitem2.setVisibility(View.GONE);
            }

            if (listitems.getItem3() != null) {
                textViewitemname3.setText(listitems.getItemName3());
                textViewitemname3.setVisibility(View.VISIBLE);
                textViewitem3.setVisibility(View.VISIBLE);
                textViewitem3.setText(listitems.getItem3());
            } else {
                textViewitemname3.setVisibility(View.GONE);
                textViewitem3.setVisibility(View.GONE);
            }

            if (listitems.getItem4() != null) {
                textViewitemname4.setText(listitems.getItemName4());
                textViewitemname4.setVisibility(View.VISIBLE);
                textViewitem4.setVisibility(View.VISIBLE);
                textViewitem4.setText(listitems.getItem4());
            } else {
                textViewitemname4.setVisibility(View.GONE);
                textViewitem4.setVisibility(View.GONE);
            }

            if (listitems.getItem5() != null) {
                textViewitemname5.setText(listitems.getItemName5());
                textViewitemname5.setVisibility(View.VISIBLE);
                textViewitem5.setVisibility(View.VISIBLE);
                textViewitem5.setText(listitems.getItem5());
            } else {
                textViewitemname5.setVisibility(View.GONE);
                textViewitem5.setVisibility(View.GONE);
            }
        }
        else {
            // Any layout not matched above is treated as a phone, account and name row, so such a
            // layout must contain those three ids.
            TextView textViewPhno = (TextView) view.findViewById(R.id.textViewListPhNo);
            textViewPhno.setText(listitems.getPhno());

            TextView textViewAcc = (TextView) view.findViewById(R.id.textViewListAccNo);
            textViewAcc.setText(listitems.getAccno());

            TextView textViewName = (TextView) view.findViewById(R.id.textViewListName);
            textViewName.setText(listitems.getName());
        }
        // The same view object, new or recycled, is returned after binding.
        return view;
    }
}
