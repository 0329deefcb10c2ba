/*
 * Fills one list of ListItems into row views for many screens, picking which fields to bind by
 * matching the layout resource id given to the constructor against a fixed set of layouts. For
 * each row, getView takes the item at the position and inflates the layout only when no recycled
 * view is passed in. It then runs exactly one branch, which looks up views by id and sets their
 * text, fonts and visibility. The two history branches also show or hide a static label held by
 * HistoryDisplayFragment, so that field must already point at a view when rows are drawn. Any
 * layout id not matched goes to the last branch, which binds phone, account and name.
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

public class ListAdapter3 extends BaseAdapter {
    private static final String TAG = "ListAdapter3";
    /**
     * Number of lines an FAQ answer shows while collapsed; an expanded answer is allowed 20 lines
     * instead.
     */
    private static final int MAX_LINES = 3;
    private Context context;
    /**
     * The caller's list is stored by reference, not copied, so rows always reflect that list's
     * current contents whenever the list view asks for them again.
     */
    private ArrayList<ListItems> arrayList;
    /**
     * Layout resource id used for every row; it is both the view inflated for new rows and the key
     * that selects the binding branch in getView.
     */
    private int customlistlayout;

    /**
     * Prepares the adapter for use; context is needed to inflate rows and to load fonts for them.
     */
    public ListAdapter3(Context context, int customlistlayout, ArrayList<ListItems> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        this.customlistlayout = customlistlayout;
    }

    /**
     * Leaves context and list null and the layout id zero, the Java defaults.
     */
    public ListAdapter3()
    {

    }

    @Override
    public int getCount() {
        // Row count equals the list size, so an empty list yields no rows and getView is not asked
        // for any.
        return arrayList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids shift whenever items are inserted or removed
        // ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list view passes positions from 0 to getCount() minus 1, so this lookup stays inside
        // the list.
        ListItems temp = arrayList.get(position);

        // A non-null convertView is a recycled row built from this same layout, so only its
        // contents need resetting, not the view tree.
        if (convertView==null)
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the root's XML layout parameters are not applied;
            // the list view gives the row its own defaults.
            convertView= inflater.inflate(customlistlayout, null);
        }

        // Postpaid history: receipt, bill number, paid date and amount, with the amount in the
        // regular weight and the rest in light.
        if(customlistlayout == R.layout.customlistview_history)
        {
            // This static header label is set again for every row drawn; all rows here set the
            // same value, so the header ends up visible.
            HistoryDisplayFragment.billNO_txt.setVisibility(View.VISIBLE);

            TextView tvrctno = (TextView)convertView.findViewById(R.id.textViewListRctNo);
            tvrctno.setText(temp.getReceiptNo());

            // The font is fetched through CommonUtility again for every view on every bind, not
            // cached by this adapter.
            tvrctno.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));


            TextView tvbillno = (TextView)convertView.findViewById(R.id.textViewListBillNo);
            tvbillno.setText(temp.getBillNo());
            tvbillno.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));


            TextView tvpaiddt = (TextView)convertView.findViewById(R.id.textViewListPdDt);
            tvpaiddt.setText(temp.getPaidDate());
            tvpaiddt.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));

            TextView tvbillamt = (TextView)convertView.findViewById(R.id.textViewListAmt);
            tvbillamt.setText(temp.getBillAmt());
            tvbillamt.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Regular.ttf"));
        }
        else if(customlistlayout == R.layout.customlistview_history_prepaid)
        {
            // Prepaid history has no bill number column, so the shared header label is hidden and
            // no bill number view is looked up.
            HistoryDisplayFragment.billNO_txt.setVisibility(View.GONE);

            TextView tvrctno = (TextView)convertView.findViewById(R.id.textViewListRctNo);
            tvrctno.setText(temp.getReceiptNo());

            tvrctno.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));

            TextView tvpaiddt = (TextView)convertView.findViewById(R.id.textViewListPdDt);
            tvpaiddt.setText(temp.getPaidDate());
            tvpaiddt.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));

            TextView tvbillamt = (TextView)convertView.findViewById(R.id.textViewListAmt);
            tvbillamt.setText(temp.getBillAmt());
            tvbillamt.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Regular.ttf"));
        }
        else if(customlistlayout == R.layout.customlistview_history_mainpage)
        {
            // Main page history sets no fonts, so these views keep whatever typeface the layout
            // XML gives them.
            TextView tvphno = (TextView) convertView.findViewById(R.id.textViewListPhNo);
            tvphno.setText(temp.getPhno());

            TextView tvname = (TextView) convertView.findViewById(R.id.textViewListName);
            tvname.setText(temp.getName());

            TextView tvsvc = (TextView) convertView.findViewById(R.id.textViewListSvc);
            tvsvc.setText(temp.getService());

        }
        else if((customlistlayout == R.layout.customlistview_billpay) || (customlistlayout == R.layout.customlistview_billpay_relative))
        {
            // Both bill pay layouts share this binding, so both must contain every id looked up
            // below; the phone number is trimmed before display.
            TextView tvphno = (TextView) convertView.findViewById(R.id.textViewListPhNo);
            tvphno.setText(temp.getPhno().trim());
            tvphno.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));

            TextView tvaccno = (TextView) convertView.findViewById(R.id.textViewListAccNo);
            tvaccno.setText(temp.getAccno());

            TextView tvname = (TextView) convertView.findViewById(R.id.textViewListName);
            tvname.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));

            // The name is trimmed before the emptiness test, so a name of "   " becomes "" and
            // hides the name view.
            String bsnltv_name = temp.getName().trim();

            if(bsnltv_name !=null && (!bsnltv_name.isEmpty()))
            {
                tvname.setText(bsnltv_name);
                // Visibility is set in both cases because a recycled row may still carry the
                // hidden state from the item it showed before.
                tvname.setVisibility(View.VISIBLE);
            }
            else
            {
                tvname.setVisibility(View.GONE);
            }

            TextView tvsvctype = (TextView) convertView.findViewById(R.id.textViewListSvcType);
            // The text is the untrimmed service, while the show or hide choice below uses the
            // trimmed value.
            tvsvctype.setText(temp.getService());
            tvsvctype.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));

            String service = temp.getService().trim();

            if((service !=null) && (!service.isEmpty()))
            {
                tvsvctype.setVisibility(View.VISIBLE);
            }
            else
            {
                tvsvctype.setVisibility(View.GONE);
            }

            ImageView svctype_Icon = (ImageView) convertView.findViewById(R.id.imageView2);

            // Integer code stored on the item that decides the icon below.
            int svcTypeImage = temp.getSvctype_imageid();

            // 201 = mobile, 101 = landline; any other type hides the icon
            switch (svcTypeImage)
            {
                case 201:
                    svctype_Icon.setImageResource(R.drawable.mobile);
                    // Every case sets visibility, since a recycled row keeps the icon state of the
                    // last item bound to it.
                    svctype_Icon.setVisibility(View.VISIBLE);
                    break;

                case 101:
                    svctype_Icon.setImageResource(R.drawable.telephone);
                    svctype_Icon.setVisibility(View.VISIBLE);
                    break;

                default:
                    svctype_Icon.setVisibility(View.GONE);
                    break;
            }

            TextView tvCircleTransDate = (TextView) convertView.findViewById(R.id.textViewListcircleTransDate);
            // Transaction date is shown as given, with no check for empty text.
            tvCircleTransDate.setText(temp.getTrans_Date());
            tvCircleTransDate.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));


        }
        else if(customlistlayout == R.layout.customlistview_voucherdetail3)
        {
            // The view with id textViewPhNo shows the voucher name and the view with id Name shows
            // the denomination value.
            TextView tvphno= (TextView) convertView.findViewById(R.id.textViewPhNo);
            tvphno.setText(temp.getVoucherName());

            TextView tvname= (TextView) convertView.findViewById(R.id.Name);
            tvname.setText(temp.getDenomValue());

            TextView tvDueDate= (TextView) convertView.findViewById(R.id.duedate);
            tvDueDate.setText(temp.getDuedate());

            TextView tvIndate= (TextView) convertView.findViewById(R.id.invoicedate);
            tvIndate.setText(temp.getInvoicedate());
        }
        else if(customlistlayout == R.layout.customlistview_faq)
        {
            TextView tvQ= (TextView) convertView.findViewById(R.id.txtViewQ);
            tvQ.setText(temp.getQuestion());
            tvQ.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Medium.ttf"));

            TextView tvA= (TextView) convertView.findViewById(R.id.txtViewA);
            tvA.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));

            TextView tvReadMore= (TextView) convertView.findViewById(R.id.txtViewReadMore);
            tvReadMore.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));

            tvA.setText(temp.getAnswer());

            // The expand state lives on each item, so it survives scrolling and recycling. For
            // example, isReadMore false gives a 3 line answer and a "Read More..." label, while
            // true allows 20 lines and a "Read Less..." label.
            if(!temp.isReadMore())
            {
                tvA.setMaxLines(MAX_LINES);
                tvReadMore.setText("Read More...");
            }
            else
            {
                tvA.setMaxLines(20);
                tvReadMore.setText("Read Less...");
            }

            // Requests a redraw so the changed line limit shows right away on a reused view.
            tvA.invalidate();

        }
        else if(customlistlayout == R.layout.customlistview_usagedisplay)
        {

            // Usage rows show call type, duration and units, all in the light font.
            TextView tvCallType= (TextView) convertView.findViewById(R.id.textViewCallType);
            tvCallType.setText(temp.getCallType());
            tvCallType.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));

            TextView tvCallDuration= (TextView) convertView.findViewById(R.id.textViewCallDuration);
            tvCallDuration.setText(temp.getCallDuration());
            tvCallDuration.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));

            TextView tvCallUnits= (TextView) convertView.findViewById(R.id.textViewCallUnits);
            tvCallUnits.setText(temp.getCallUnits());
            tvCallUnits.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));

        }
        else if(customlistlayout == R.layout.customlistview_plandisplay_new)
        {
            // This layout uses label views itemname1, itemname4 and itemname5 only. Items 2 and 3
            // have no label of their own and hide alone. itemname1 gets no text here, only shown
            // or hidden with item1.
            TextView plantype = (TextView) convertView.findViewById(R.id.tv_plantype);
            plantype.setText(temp.getPlanDetailType());
            plantype.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Regular.ttf"));

            TextView item1_name = (TextView) convertView.findViewById(R.id.tv_itemname1);
            // Despite their local names, item2_name is shown and hidden together with item4, and
            // item3_name together with item5.
            TextView item2_name = (TextView) convertView.findViewById(R.id.tv_itemname4);
            item2_name.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Regular.ttf"));
            TextView item3_name = (TextView) convertView.findViewById(R.id.tv_itemname5);
            item3_name.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Regular.ttf"));

            TextView item1 = (TextView) convertView.findViewById(R.id.tv_item1);
            item1.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));

            TextView item2 = (TextView) convertView.findViewById(R.id.tv_item2);
            item2.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));

            TextView item3 = (TextView) convertView.findViewById(R.id.tv_item3);
            item3.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));

            TextView item4 = (TextView) convertView.findViewById(R.id.tv_item4);
            item4.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));

            TextView item5 = (TextView) convertView.findViewById(R.id.tv_item5);
            item5.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));


            // Only null hides a pair; an empty string still shows the label and an empty value. If
            // getItem4 returns null, both tv_itemname4 and tv_item4 are hidden.
            if(temp.getItem1()!=null)
            {
                item1_name.setVisibility(View.VISIBLE);
                item1.setVisibility(View.VISIBLE);
                item1.setText(temp.getItem1());
            }
            else
            {
                item1_name.setVisibility(View.GONE);
                item1.setVisibility(View.GONE);

            }

            // Items 2 and 3 toggle only their value view, since no label is tied to them in this
            // layout.
            if(temp.getItem2()!=null)
            {
                item2.setVisibility(View.VISIBLE);
                item2.setText(temp.getItem2());
            }
            else
            {
                item2.setVisibility(View.GONE);
            }

            if(temp.getItem3()!=null)
            {
                item3.setVisibility(View.VISIBLE);
                item3.setText(temp.getItem3());
            }
            else
            {
                item3.setVisibility(View.GONE);
            }

            if(temp.getItem4()!=null)
            {
                item2_name.setVisibility(View.VISIBLE);
                item4.setVisibility(View.VISIBLE);
                item4.setText(temp.getItem4());
            }
            else
            {
                item2_name.setVisibility(View.GONE);
                item4.setVisibility(View.GONE);
            }

            if(temp.getItem5()!=null)
            {
                item3_name.setVisibility(View.VISIBLE);
                item5.setVisibility(View.VISIBLE);
                item5.setText(temp.getItem5());
            }
            else
            {
                item3_name.setVisibility(View.GONE);
                item5.setVisibility(View.GONE);
            }


        }


        else if(customlistlayout == R.layout.customlistview_plandisplay)
        {

            // The older plan layout takes both label text and value from the item for all five
            // pairs, and sets no fonts.
            TextView plantype = (TextView) convertView.findViewById(R.id.tv_plantype);
            plantype.setText(temp.getPlanDetailType());

            TextView item1_name = (TextView) convertView.findViewById(R.id.tv_itemname1);
            TextView item2_name = (TextView) convertView.findViewById(R.id.tv_itemname2);
            TextView item3_name = (TextView) convertView.findViewById(R.id.tv_itemname3);
            TextView item4_name = (TextView) convertView.findViewById(R.id.tv_itemname4);
            TextView item5_name = (TextView) convertView.findViewById(R.id.tv_itemname5);
            TextView item1 = (TextView) convertView.findViewById(R.id.tv_item1);
            TextView item2 = (TextView) convertView.findViewById(R.id.tv_item2);
            TextView item3 = (TextView) convertView.findViewById(R.id.tv_item3);
            TextView item4 = (TextView) convertView.findViewById(R.id.tv_item4);
            TextView item5 = (TextView) convertView.findViewById(R.id.tv_item5);

            // Each pair is driven by its value: when getItem3 is null, tv_itemname3 and tv_item3
            // are both hidden, and getItemName3 is never read.
            if(temp.getItem1()!=null)
            {
                item1_name.setVisibility(View.VISIBLE);
                item1.setVisibility(View.VISIBLE);
                item1_name.setText(temp.getItemName1());
                item1.setText(temp.getItem1());
            }
            else
            {
                item1_name.setVisibility(View.GONE);
                item1.setVisibility(View.GONE);

            }

            if(temp.getItem2()!=null)
            {
                item2_name.setVisibility(View.VISIBLE);
                item2.setVisibility(View.VISIBLE);
                item2_name.setText(temp.getItemName2());
                item2.setText(temp.getItem2());
            }
            else
            {
                item2_name.setVisibility(View.GONE);
                item2.setVisibility(View.GONE);
            }

            if(temp.getItem3()!=null)
            {
                item3_name.setVisibility(View.VISIBLE);
                item3.setVisibility(View.VISIBLE);
                item3_name.setText(temp.getItemName3());
                item3.setText(temp.getItem3());
            }
            else
            {
                item3_name.setVisibility(View.GONE);
                item3.setVisibility(View.GONE);
            }

            if(temp.getItem4()!=null)
            {
                item4_name.setVisibility(View.VISIBLE);
                item4.setVisibility(View.VISIBLE);
                item4_name.setText(temp.getItemName4());
                item4.setText(temp.getItem4());
            }
            else
            {
                item4_name.setVisibility(View.GONE);
                item4.setVisibility(View.GONE);
            }

            if(temp.getItem5()!=null)
            {
                item5_name.setVisibility(View.VISIBLE);
                item5.setVisibility(View.VISIBLE);
                item5_name.setText(temp.getItemName5());
                item5.setText(temp.getItem5());
            }
            else
            {
                item5_name.setVisibility(View.GONE);
                item5.setVisibility(View.GONE);
            }

        }

        else
        {
            // Any layout id not matched above lands here, so such a layout needs all three of
            // these ids.
            TextView tvphno = (TextView) convertView.findViewById(R.id.textViewListPhNo);
            tvphno.setText(temp.getPhno());

            TextView tvaccno = (TextView) convertView.findViewById(R.id.textViewListAccNo);
            tvaccno.setText(temp.getAccno());

            TextView tvname = (TextView) convertView.findViewById(R.id.textViewListName);
            tvname.setText(temp.getName());
        }

        // The returned view is what the list view shows and later passes back as convertView for
        // reuse.
        return convertView;
    }

}
