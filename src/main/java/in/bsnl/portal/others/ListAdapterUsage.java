/*
 * Binds rows of ListItems into list views using one of several row layouts, which is chosen once
 * by the layout resource passed to the constructor. getCount and getItem read straight from the
 * supplied list. getView inflates a row when no recycled view is given, then runs the branch that
 * matches the layout id to fill text, fonts, icons and visibility. The history layouts also toggle
 * a static text view held by HistoryDisplayFragment, so that view must exist whenever those rows
 * are bound. Recycled rows keep their old visibility, so each branch that hides row views also
 * sets them visible again.
 */
package in.bsnl.portal.others;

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

import java.util.ArrayList;

/**
 * Serves several list screens from a single class; which fields of a ListItems row are shown
 * depends entirely on the layout id, not on the item.
 */
public class ListAdapterUsage extends BaseAdapter {
    private Context context;
    private ArrayList<ListItems> arrayList;
    /**
     * A layout resource id used both for inflating rows and as the key that picks the binding
     * branch in getView.
     */
    private int customlistlayout;

    /**
     * The list is stored as given, so later changes to it show up in getCount and getView once the
     * list view refreshes.
     */
    public ListAdapterUsage(Context context, int customlistlayout, ArrayList<ListItems> item) {
        this.context = context;
        this.arrayList = item;
        this.customlistlayout = customlistlayout;
    }

    /**
     * Leaves the context, list and layout unset; getCount and getView dereference them, so an
     * adapter built this way must not be attached to a list.
     */
    public ListAdapterUsage() {
    }

    /**
     * Collapsed height of an FAQ answer; an expanded answer is capped at 20 lines instead.
     */
    private static final int MAX_LINES = 3;
    private static final String TAG = "ListAdapterUsage";

    @Override
    public int getCount() {
        // Reads the list size on every call, so this tracks the stored list directly.
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to size minus one, like the
        // list itself.
        return arrayList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads the item before any view work, so an out-of-range position fails here before
        // anything is inflated.
        ListItems item = arrayList.get(position);
        TextView tvRct;
        TextView tv;
        // A non-null convertView is a recycled row of the same layout, and it still carries the
        // texts and visibilities of an earlier item.
        if (null == convertView) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(customlistlayout, null);
        }
        // Postpaid payment history: shows the fragment's bill number header and fills receipt
        // number, bill number, paid date and amount, with the amount set in a heavier font than
        // the rest.
        if (customlistlayout == R.layout.customlistview_history) {
            // Touches a static view outside this row, so it is set again each time a row is bound.
            HistoryDisplayFragment.billNO_txt.setVisibility(View.VISIBLE);
            tvRct = (TextView) convertView.findViewById(R.id.textViewListRctNo);
            tvRct.setText(item.getReceiptNo());
            tvRct.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            // The same local is reused for each field in turn; only the view id changes.
            tvRct = (TextView) convertView.findViewById(R.id.textViewListBillNo);
            tvRct.setText(item.getBillNo());
            tvRct.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            tvRct = (TextView) convertView.findViewById(R.id.textViewListPdDt);
            tvRct.setText(item.getPaidDate());
            tvRct.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            tvRct = (TextView) convertView.findViewById(R.id.textViewListAmt);
            tvRct.setText(item.getBillAmt());
            tvRct.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));
        }

        // The history layout bound above matches no branch of this chain, so it also runs the
        // final else branch.
        if (customlistlayout == R.layout.customlistview_history123) {
            // this layout binds nothing further
        } else if (customlistlayout == R.layout.customlistview_history_prepaid) {
            // Prepaid history has no bill number, so the fragment's bill number header is hidden
            // and the bill number field is left unbound.
            HistoryDisplayFragment.billNO_txt.setVisibility(View.GONE);
            tvRct = (TextView) convertView.findViewById(R.id.textViewListRctNo);
            tvRct.setText(item.getReceiptNo());
            tvRct.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            tvRct = (TextView) convertView.findViewById(R.id.textViewListPdDt);
            tvRct.setText(item.getPaidDate());
            tvRct.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            tvRct = (TextView) convertView.findViewById(R.id.textViewListAmt);
            tvRct.setText(item.getBillAmt());
            tvRct.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));
        } else if (customlistlayout == R.layout.customlistview_history_mainpage) {
            ((TextView) convertView.findViewById(R.id.textViewListPhNo))
                    .setText(item.getPhno());
            ((TextView) convertView.findViewById(R.id.textViewListName))
                    .setText(item.getName());
            ((TextView) convertView.findViewById(R.id.textViewListSvc))
                    .setText(item.getService());

        } else if (customlistlayout == R.layout.customlistview_history_mainpage11) {
            ((TextView) convertView.findViewById(R.id.textViewListName))
                    .setText(item.getName());
            ((TextView) convertView.findViewById(R.id.textViewListPhNo))
                    .setText(item.getPhno());

        } else if (customlistlayout == R.layout.customlistview_billpayusage) {
            // acc first holds the trimmed phone number and is later reused for the trimmed name.
            String acc;
            tv = ((TextView) convertView.findViewById(R.id.textViewListPhNo));
            // getPhno must be non-null here, because trim is called on it directly.
            acc = item.getPhno().trim();
            tv.setText(acc);
            tv.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            ((TextView) convertView.findViewById(R.id.textViewListAccNo))
                    .setText(item.getAccno());
            // The typeface is set before the text, and the view may be hidden below, so an empty
            // name takes up no space.
            tv = ((TextView) convertView.findViewById(R.id.textViewListName));

            tv.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            // A name made only of spaces trims to an empty string and hides the view, for example
            // "  " gives "".
            acc = item.getName().trim();
            // Both outcomes set the visibility explicitly, so a recycled row that hid an empty
            // name shows the next non-empty one.
            if (acc == null || acc.isEmpty()) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setText(acc);
                tv.setVisibility(View.VISIBLE);
            }
            tvRct = (TextView) convertView.findViewById(R.id.textViewListSvcType);
            // Writes the service text to standard output on every bind.
            System.out.println("svervicetrpw123" + item.getService());

            tvRct.setText(item.getService());
            tvRct.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            ImageView iv = (ImageView) convertView.findViewById(R.id.imageView2);
            // Made visible first so that a recycled row whose icon was hidden for an earlier item
            // can show one again.
            iv.setVisibility(View.VISIBLE);
            // Picks the service icon by numeric code: 101 shows the telephone drawable, 201 the
            // mobile drawable, and any other value hides the icon.
            switch (item.getSvctype_imageid()) {
                case 101:
                    iv.setImageResource(R.drawable.telephone);
                    break;
                case 201:
                    iv.setImageResource(R.drawable.mobile);
                    break;
                default:
                    iv.setVisibility(View.GONE);
                    break;
            }
            tvRct = (TextView) convertView.findViewById(R.id.textViewListcircleTransDate);
            tvRct.setText(item.getTrans_Date());
            tvRct.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
        } else if (customlistlayout == R.layout.customlistview_voucherdetail) {
            ((TextView) convertView.findViewById(R.id.textViewVoucherName))
                    .setText(item.getVoucherName());
            ((TextView) convertView.findViewById(R.id.textViewVoucherDesc))
                    .setText(item.getVoucherDescription());
            ((TextView) convertView.findViewById(R.id.textViewAmount))
                    .setText(item.getDenomValue());
        } else if (customlistlayout == R.layout.customlistview_faq) {
            ((TextView) convertView.findViewById(R.id.txtViewQ))
                    .setText(item.getQuestion());
            // The answer and read-more views are kept in locals because the expand state below
            // changes both of them together.
            TextView tvA = ((TextView) convertView.findViewById(R.id.txtViewA));
            TextView txtViewReadMore = ((TextView) convertView.findViewById(R.id.txtViewReadMore));
            ((TextView) convertView.findViewById(R.id.txtViewQ))
                    .setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Medium.ttf"));
            tvA.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            txtViewReadMore.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            tvA.setText(item.getAnswer());
            // The item's readMore flag holds the expanded state, so toggling it and refreshing the
            // list flips a row between the 3-line and 20-line views.
            if (!item.isReadMore()) {
                tvA.setMaxLines(MAX_LINES);
                txtViewReadMore.setText("Read More...");
            } else {
                // An expanded answer is still capped, so an answer longer than 20 lines is cut
                // off.
                tvA.setMaxLines(20);
                txtViewReadMore.setText("Read Less...");
            }
            // Requests a redraw so that the new line limit takes effect on a recycled view.
            tvA.invalidate();
        } else if (customlistlayout == R.layout.customlistview_usagedisplay) {
            ((TextView) convertView.findViewById(R.id.textViewCallType))
                    .setText(item.getCallType());
            ((TextView) convertView.findViewById(R.id.textViewCallType))
                    .setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            ((TextView) convertView.findViewById(R.id.textViewCallDuration))
                    .setText(item.getCallDuration());
            ((TextView) convertView.findViewById(R.id.textViewCallDuration))
                    .setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            ((TextView) convertView.findViewById(R.id.textViewCallUnits))
                    .setText(item.getCallUnits());
            ((TextView) convertView.findViewById(R.id.textViewCallUnits))
                    .setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
        } else if (customlistlayout == R.layout.customlistview_plandisplay_new) {
            // The newer plan layout sets the same Regular typeface on the plan type as on the
            // fourth and fifth labels, and the value fields use Light.
            tvRct = (TextView) convertView.findViewById(R.id.tv_plantype);
            tvRct.setText(item.getPlanDetailType());
            tvRct.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));
            // Only labels 1, 4 and 5 are fetched in this layout; labels 2 and 3 are never bound or
            // hidden here.
            TextView item_name1 = (TextView) convertView.findViewById(R.id.tv_itemname1);
            TextView item_name4 = (TextView) convertView.findViewById(R.id.tv_itemname4);
            item_name4.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));
            TextView item_name5 = (TextView) convertView.findViewById(R.id.tv_itemname5);
            item_name5.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));
            TextView item1 = (TextView) convertView.findViewById(R.id.tv_item1);
            item1.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            TextView item2 = (TextView) convertView.findViewById(R.id.tv_item2);
            item2.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            TextView item3 = (TextView) convertView.findViewById(R.id.tv_item3);
            item3.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            TextView item4 = (TextView) convertView.findViewById(R.id.tv_item4);
            item4.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            TextView item5 = (TextView) convertView.findViewById(R.id.tv_item5);
            item5.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            // All fields are reset to visible before the null checks, because a recycled row may
            // still hide fields from an earlier plan.
            item_name1.setVisibility(View.VISIBLE);
            item1.setVisibility(View.VISIBLE);
            item2.setVisibility(View.VISIBLE);
            item3.setVisibility(View.VISIBLE);
            item_name4.setVisibility(View.VISIBLE);
            item4.setVisibility(View.VISIBLE);
            item_name5.setVisibility(View.VISIBLE);
            item5.setVisibility(View.VISIBLE);
            // A null value hides that row's field; for example, a plan with item1 and item4 set
            // and the rest null shows item1, label 4 and item4, while label 1 stays visible
            // alongside item1.
            if (item.getItem1() != null) {
                item1.setText(item.getItem1());
            } else {
                item_name1.setVisibility(View.GONE);
                item1.setVisibility(View.GONE);
            }
            if (item.getItem2() != null) {
                item2.setText(item.getItem2());
            } else {
                // Only the value is hidden for items 2 and 3, because their labels are not handled
                // in this layout.
                item2.setVisibility(View.GONE);
            }
            if (item.getItem3() != null) {
                item3.setText(item.getItem3());
            } else {
                item3.setVisibility(View.GONE);
            }
            if (item.getItem4() != null) {
                item4.setText(item.getItem4());
            } else {
                item_name4.setVisibility(View.GONE);
                item4.setVisibility(View.GONE);
            }
            if (item.getItem5() != null) {
                item5.setText(item.getItem5());
            } else {
                item_name5.setVisibility(View.GONE);
                item5.setVisibility(View.GONE);
            }
        } else if (customlistlayout == R.layout.customlistview_plandisplay) {
            ((TextView) convertView.findViewById(R.id.tv_plantype))
                    .setText(item.getPlanDetailType());
            // The older plan layout binds all five label and value pairs, and here the label texts
            // come from the item as well.
            TextView item_name1 = (TextView) convertView.findViewById(R.id.tv_itemname1);
            TextView item_name2 = (TextView) convertView.findViewById(R.id.tv_itemname2);
            TextView item_name3 = (TextView) convertView.findViewById(R.id.tv_itemname3);
            TextView item_name4 = (TextView) convertView.findViewById(R.id.tv_itemname4);
            TextView item_name5 = (TextView) convertView.findViewById(R.id.tv_itemname5);
            TextView item1 = (TextView) convertView.findViewById(R.id.tv_item1);
            TextView item2 = (TextView) convertView.findViewById(R.id.tv_item2);
            TextView item3 = (TextView) convertView.findViewById(R.id.tv_item3);
            TextView item4 = (TextView) convertView.findViewById(R.id.tv_item4);
            TextView item5 = (TextView) convertView.findViewById(R.id.tv_item5);
            // Reset to visible for the same recycling reason as the newer layout, so the null
            // checks below start from a known state.
            item_name1.setVisibility(View.VISIBLE);
            item1.setVisibility(View.VISIBLE);
            item_name2.setVisibility(View.VISIBLE);
            item2.setVisibility(View.VISIBLE);
            item_name3.setVisibility(View.VISIBLE);
            item3.setVisibility(View.VISIBLE);
            item_name4.setVisibility(View.VISIBLE);
            item4.setVisibility(View.VISIBLE);
            item_name5.setVisibility(View.VISIBLE);
            item5.setVisibility(View.VISIBLE);
            // The label text is set only when its value is present; a null value hides both the
            // label and the value.
            if (item.getItem1() != null) {
                item_name1.setText(item.getItemName1());
                item1.setText(item.getItem1());
            } else {
                item_name1.setVisibility(View.GONE);
                item1.setVisibility(View.GONE);
            }
            if (item.getItem2() != null) {
                item_name2.setText(item.getItemName2());
                item2.setText(item.getItem2());
            } else {
                item_name2.setVisibility(View.GONE);
                item2.setVisibility(View.GONE);
            }
            if (item.getItem3() != null) {
                item_name3.setText(item.getItemName3());
                item3.setText(item.getItem3());
            } else {
                item_name3.setVisibility(View.GONE);
                item3.setVisibility(View.GONE);
            }
            if (item.getItem4() != null) {
                item_name4.setText(item.getItemName4());
                item4.setText(item.getItem4());
            } else {
                item_name4.setVisibility(View.GONE);
                item4.setVisibility(View.GONE);
            }
            if (item.getItem5() != null) {
                item_name5.setText(item.getItemName5());
                item5.setText(item.getItem5());
            } else {
                item_name5.setVisibility(View.GONE);
                item5.setVisibility(View.GONE);
            }
        } else {
            // The fallback for any layout not matched above, including the postpaid history
            // layout; it tries the phone, account and name fields in turn.
            TextView tv1 = (TextView) convertView.findViewById(R.id.textViewListPhNo);
            // Each field has its own try block, so if one view id is missing from the layout,
            // findViewById returns null and only that setText fails while the others still run.
            try {
                tv1.setText(item.getPhno());
            } catch (Exception e) {
            }
            tv1 = (TextView) convertView.findViewById(R.id.textViewListAccNo);
            try {
                tv1.setText(item.getAccno());
            } catch (Exception e) {
            }
            tv1 = (TextView) convertView.findViewById(R.id.textViewListName);
            try {
                tv1.setText(item.getName());
            } catch (Exception e) {
            }
        }
        // Returns the same view that was recycled or freshly inflated, now bound to this position.
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow list order rather than item identity and
        // shift when items are inserted or removed.
        return position;
    }
}
