/*
 * Binds each ListItems entry to one row of a list, using whichever row layout resource id the
 * adapter was built with. getView reuses the recycled row or inflates the stored layout, then
 * compares that id against known layouts to choose which TextViews and ImageView to fill and which
 * optional fields to hide. The two history layouts also change the visibility of a static view
 * held by HistoryDisplayFragment, so that view must exist before those rows are bound. The list,
 * layout id and context given to the three-argument constructor are the state every other method
 * reads.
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

public class ListAdapter1 extends BaseAdapter {

	private static final String TAG = "ListAdapter1";
	/**
	 * Backing entries, held by reference as passed in. Changes the caller makes to this list are
	 * seen by the next getCount and getView call.
	 */
	private ArrayList<ListItems> arrayList;
	/**
	 * Layout resource id that getView inflates for every row and compares to choose a binding
	 * branch. It is fixed for the adapter's life, so every recycled convertView has the same child
	 * ids as a freshly inflated one.
	 */
	private int customlistlayout;
	/**
	 * Line cap for a collapsed FAQ answer. The expanded state uses a separate cap of 20.
	 */
	private static final int MAX_LINES = 3;
	/**
	 * Used both to get the LayoutInflater service and to load the typefaces applied to row text.
	 */
	private Context context;

	/**
	 * The layout id chosen here decides which getView branch runs for every row. For example,
	 * passing R.layout.customlistview_faq makes each row a question and answer pair.
	 */
	public ListAdapter1(Context context, int customlistviewlayout,
			ArrayList<ListItems> arrayList) {
		super();
		this.context = context;
		this.arrayList = arrayList;
		this.customlistlayout = customlistviewlayout;
	}

	/**
	 * Sets no fields, so arrayList and context stay null and customlistlayout stays 0.
	 */
	public ListAdapter1() {
		super();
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
		return position;
	}

	//getView() in adapter for all implementations

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Reads the entry first, because every branch below fills the row from it. A position
		// outside the list makes get throw IndexOutOfBoundsException.
		final ListItems listItems = (ListItems) arrayList.get(position);
 
	    View v = convertView;

	    // A null convertView means there is no row to recycle. A non-null one already has the
	    // stored layout's views, and its old values are overwritten or hidden below.
	    if (v == null)
	    {
	    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE );
	        // Inflated with a null root, so the ListView supplies the row's layout parameters
	        // instead of the layout's root element.
	        v = inflater.inflate(customlistlayout,null);
	 
	    }
	    
	    // Voucher rows reuse ids for other content: textViewPhNo shows the voucher name and Name
	    // shows the denomination. All eight fields are set unconditionally.
	    if (customlistlayout == R.layout.customlistview_voucherdetail1){
	    	((TextView)v.findViewById(R.id.textViewPhNo)).setText(listItems.getVoucherName());
            ((TextView)v.findViewById(R.id.Name)).setText(listItems.getDenomValue());
            ((TextView)v.findViewById(R.id.duedate)).setText(listItems.getDuedate());
            ((TextView)v.findViewById(R.id.invoicedate)).setText(listItems.getInvoicedate());
            ((TextView)v.findViewById(R.id.invoiceno)).setText(listItems.getInvoiceno());
            ((TextView)v.findViewById(R.id.accounttype)).setText(listItems.getAccounttype());
            ((TextView)v.findViewById(R.id.accountno)).setText(listItems.getAccountno());
            ((TextView)v.findViewById(R.id.totalamount)).setText(listItems.getAmount());
	    }
        else if (customlistlayout == R.layout.customlistview_history){
            // Postpaid history shows the fragment's bill-number column, which prepaid history
            // hides below. This runs again each time a row is bound, not once per list.
            HistoryDisplayFragment.billNO_txt.setVisibility(View.VISIBLE);
            TextView rectTv = (TextView)v.findViewById(R.id.textViewListRctNo);
            rectTv.setText(listItems.getReceiptNo());
            rectTv.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            TextView billTv = (TextView)v.findViewById(R.id.textViewListBillNo);
            billTv.setText(listItems.getBillNo());
            billTv.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            TextView pdTv = (TextView)v.findViewById(R.id.textViewListPdDt);
            pdTv.setText(listItems.getPaidDate());
            pdTv.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            TextView amtTv = (TextView)v.findViewById(R.id.textViewListAmt);
            amtTv.setText(listItems.getBillAmt());
            amtTv.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));
        }else if (customlistlayout == R.layout.customlistview_history_prepaid){
            HistoryDisplayFragment.billNO_txt.setVisibility(View.GONE);
            TextView rectTv = (TextView)v.findViewById(R.id.textViewListRctNo);
            rectTv.setText(listItems.getReceiptNo());
            rectTv.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            TextView pdTv = (TextView)v.findViewById(R.id.textViewListPdDt);
            pdTv.setText(listItems.getPaidDate());
            pdTv.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            TextView amtTv = (TextView)v.findViewById(R.id.textViewListAmt);
            amtTv.setText(listItems.getBillAmt());
            amtTv.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));
        }
        else if (customlistlayout == R.layout.customlistview_history_mainpage){

            // The main-page history rows set no typeface, so they keep the layout's own font.
            TextView phNoTv = (TextView)v.findViewById(R.id.textViewListPhNo);
            phNoTv.setText(listItems.getPhno());

            TextView nameTv = (TextView)v.findViewById(R.id.textViewListName);
            nameTv.setText(listItems.getName());

            TextView svcTv = (TextView)v.findViewById(R.id.textViewListSvc);
            svcTv.setText(listItems.getService());
        }else if (customlistlayout == R.layout.customlistview_billpay ||
                customlistlayout == R.layout.customlistview_billpay_relative) {
            TextView phNoTv = (TextView)v.findViewById(R.id.textViewListPhNo);
            // trim is called without a null check, so billpay rows require a non-null phone
            // number.
            phNoTv.setText(listItems.getPhno().trim());
            phNoTv.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            TextView accNoTv = (TextView)v.findViewById(R.id.textViewListAccNo);
            accNoTv.setText(listItems.getAccno());

            TextView nameTv = (TextView)v.findViewById(R.id.textViewListName);
            nameTv.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            // A blank name collapses its row line. For example, a name of "  " trims to "" and is
            // set GONE, and a null name is also GONE.
            String name = listItems.getName() != null ? listItems.getName().trim() : null;
            if(name != null && ! name.isEmpty()){
                nameTv.setText(name);
                nameTv.setVisibility(View.VISIBLE);
            } else {
                nameTv.setVisibility(View.GONE);
            }

            TextView svcTypeTv = (TextView)v.findViewById(R.id.textViewListSvcType);
            // The untrimmed service text is displayed, but visibility depends on the trimmed copy.
            // A value of "  " is therefore set and then hidden.
            svcTypeTv.setText(listItems.getService());
            svcTypeTv.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            String serviceTv = listItems.getService() != null ? listItems.getService().trim() : null;
            if(serviceTv != null && ! serviceTv.isEmpty()){
                svcTypeTv.setVisibility(View.VISIBLE);
            } else {
                svcTypeTv.setVisibility(View.GONE);
            }

            ImageView svcTypeImg = (ImageView) v.findViewById(R.id.imageView2);

            // Code 101 picks the telephone icon and 201 the mobile icon. Any other code hides the
            // icon, so a recycled row never keeps an icon from an earlier entry.
            switch (listItems.getSvctype_imageid()) {
                case 101:
                    svcTypeImg.setImageResource(R.drawable.telephone);
                    svcTypeImg.setVisibility(View.VISIBLE);
                    break;
                case 201:
                    svcTypeImg.setImageResource(R.drawable.mobile);
                    svcTypeImg.setVisibility(View.VISIBLE);
                    break;
                default:
                    svcTypeImg.setVisibility(View.GONE);
            }

            TextView ciTransDate = (TextView) v.findViewById(R.id.textViewListcircleTransDate);
            ciTransDate.setText(listItems.getTrans_Date());
            ciTransDate.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
        }else if (customlistlayout == R.layout.customlistview_faq){
            TextView question = (TextView) v.findViewById(R.id.txtViewQ);
            question.setText(listItems.getQuestion());
            question.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Medium.ttf"));
            final TextView answer = (TextView) v.findViewById(R.id.txtViewA);
            answer.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            final TextView readMore = (TextView) v.findViewById(R.id.txtViewReadMore);
            readMore.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            answer.setText(listItems.getAnswer());

            // This branch only reads the flag. With false the answer is cut to MAX_LINES (3) with
            // the label "Read More...", and with true it may grow to 20 lines with "Read Less...".
            if(listItems.isReadMore() == false) {
                answer.setMaxLines(MAX_LINES);
                readMore.setText("Read More...");


            } else {
                answer.setMaxLines(20);
                readMore.setText("Read Less...");
            }
            // Asks the answer view to redraw after its text and line cap have changed.
            answer.invalidate();
        }

        else if (customlistlayout == R.layout.customlistview_usagedisplay){
            TextView cType = (TextView)v.findViewById(R.id.textViewCallType);
            cType.setText(listItems.getCallType());
            cType.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            TextView cDuration = (TextView)v.findViewById(R.id.textViewCallDuration);
            cDuration.setText(listItems.getCallDuration());
            cDuration.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            TextView cUnits = (TextView)v.findViewById(R.id.textViewCallUnits);
            cUnits.setText(listItems.getCallUnits());
            cUnits.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

        }
        else if(customlistlayout == R.layout.customlistview_plandisplay_new)
        {
            // Only three label views exist in this layout: p1 is tv_itemname1, p3 is tv_itemname4
            // and p4 is tv_itemname5. Their text is not set here, so they keep the text from the
            // layout.
            TextView ptype = (TextView)v.findViewById(R.id.tv_plantype);
            ptype.setText(listItems.getPlanDetailType());
            ptype.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));

            TextView p1 = (TextView)v.findViewById(R.id.tv_itemname1);

            TextView p3 = (TextView)v.findViewById(R.id.tv_itemname4);
            p3.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));

            TextView p4 = (TextView)v.findViewById(R.id.tv_itemname5);
            p4.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));

            TextView p1Item = (TextView)v.findViewById(R.id.tv_item1);
            p1Item.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            TextView p2Item = (TextView)v.findViewById(R.id.tv_item2);
            p2Item.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            TextView p3Item = (TextView)v.findViewById(R.id.tv_item3);
            p3Item.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            TextView p4Item = (TextView)v.findViewById(R.id.tv_item4);
            p4Item.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            TextView p5Item = (TextView)v.findViewById(R.id.tv_item5);
            p5Item.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));


            // Each slot is shown only when its value is non-null. Text is set only in that case,
            // so a recycled row's stale value stays hidden whenever the slot is GONE.
            if(listItems.getItem1() != null){
                p1Item.setText(listItems.getItem1());
                p1.setVisibility(View.VISIBLE);
                p1Item.setVisibility(View.VISIBLE);
            } else {
                p1.setVisibility(View.GONE);
                p1Item.setVisibility(View.GONE);
            }

            // Items 2 and 3 have no label of their own here, so only the value view is toggled.
            if(listItems.getItem2() != null){
                p2Item.setText(listItems.getItem2());
                p2Item.setVisibility(View.VISIBLE);
            } else {
                p2Item.setVisibility(View.GONE);
            }

            if(listItems.getItem3() != null){
                p3Item.setText(listItems.getItem3());
                p3Item.setVisibility(View.VISIBLE);
            } else {
                p3Item.setVisibility(View.GONE);
            }

            if(listItems.getItem4() != null){
                p4Item.setText(listItems.getItem4());
                // Item 4 toggles p3, which is the tv_itemname4 label.
                p3.setVisibility(View.VISIBLE);
                p4Item.setVisibility(View.VISIBLE);
            } else {
                p3.setVisibility(View.GONE);
                p4Item.setVisibility(View.GONE);
            }

            // Item 5 toggles p4, which is the tv_itemname5 label.
            if(listItems.getItem5() != null){
                p5Item.setText(listItems.getItem5());
                p4.setVisibility(View.VISIBLE);
                p5Item.setVisibility(View.VISIBLE);
            } else {
                p4.setVisibility(View.GONE);
                p5Item.setVisibility(View.GONE);
            }
        }
        else if(customlistlayout == R.layout.customlistview_plandisplay)
        {
            // This older plan layout sets no typefaces. Each of its five labels takes its text
            // from the matching getItemNameN.
            TextView ptype = (TextView)v.findViewById(R.id.tv_plantype);
            ptype.setText(listItems.getPlanDetailType());

            TextView p1 = (TextView)v.findViewById(R.id.tv_itemname1);

            TextView p2 = (TextView)v.findViewById(R.id.tv_itemname2);

            TextView p3 = (TextView)v.findViewById(R.id.tv_itemname3);

            TextView p4 = (TextView)v.findViewById(R.id.tv_itemname4);

            TextView p5 = (TextView)v.findViewById(R.id.tv_itemname5);

            TextView p1Item = (TextView)v.findViewById(R.id.tv_item1);

            TextView p2Item = (TextView)v.findViewById(R.id.tv_item2);

            TextView p3Item = (TextView)v.findViewById(R.id.tv_item3);

            TextView p4Item = (TextView)v.findViewById(R.id.tv_item4);

            TextView p5Item = (TextView)v.findViewById(R.id.tv_item5);


            // Visibility of both label and value depends only on the value being non-null. For
            // example, a null getItem3 hides tv_itemname3 and tv_item3 even when getItemName3 has
            // text, while a null name with a value shows an empty label.
            if(listItems.getItem1() != null){
                p1.setText(listItems.getItemName1());
                p1.setVisibility(View.VISIBLE);
                p1Item.setVisibility(View.VISIBLE);
                p1Item.setText(listItems.getItem1());
            } else {
                p1.setVisibility(View.GONE);
                p1Item.setVisibility(View.GONE);
            }

            if(listItems.getItem2() != null){
                p2.setText(listItems.getItemName2());
                p2.setVisibility(View.VISIBLE);
                p2Item.setVisibility(View.VISIBLE);
                p2Item.setText(listItems.getItem2());
            } else {
                p2.setVisibility(View.GONE);
                p2Item.setVisibility(View.GONE);
            }

            if(listItems.getItem3() != null){
                p3.setText(listItems.getItemName3());
                p3.setVisibility(View.VISIBLE);
                p3Item.setVisibility(View.VISIBLE);
                p3Item.setText(listItems.getItem3());
            } else {
                p3.setVisibility(View.GONE);
                p3Item.setVisibility(View.GONE);
            }

            if(listItems.getItem4() != null){
                p4.setText(listItems.getItemName4());
                p4.setVisibility(View.VISIBLE);
                p4Item.setVisibility(View.VISIBLE);
                p4Item.setText(listItems.getItem4());
            } else {
                p4.setVisibility(View.GONE);
                p4Item.setVisibility(View.GONE);
            }

            if(listItems.getItem5() != null){
                p5.setText(listItems.getItemName5());
                p5.setVisibility(View.VISIBLE);
                p5Item.setVisibility(View.VISIBLE);
                p5Item.setText(listItems.getItem5());
            } else {
                p5.setVisibility(View.GONE);
                p5Item.setVisibility(View.GONE);
            }
        }
        else {

            // This branch handles any layout id not matched above. Such a layout must contain
            // these three ids, because findViewById returns null for a missing id and the setText
            // call would then throw.
            TextView phNoTv = (TextView) v.findViewById(R.id.textViewListPhNo);
            phNoTv.setText(listItems.getPhno());

            TextView accNoTv = (TextView) v.findViewById(R.id.textViewListAccNo);
            accNoTv.setText(listItems.getAccno());

            TextView nameTv = (TextView) v.findViewById(R.id.textViewListName);
            nameTv.setText(listItems.getName());
        }

		// Returns the recycled view when one was given, otherwise the newly inflated one, now
		// filled for this position.
		return v;
	}

}
