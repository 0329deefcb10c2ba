/*
 * Binds a list of ListItems to rows of one of several layouts, choosing which fields to fill by
 * comparing the layout resource id given at construction. getCount, getItem and getItemId read the
 * shared list by position. getView reuses or inflates a row, then the branch for that layout looks
 * up child views and sets text, typefaces and visibility. The two history layouts also show or
 * hide a static bill-number view in HistoryDisplayFragment, so that view must exist before rows
 * are drawn. Any layout id that matches no branch falls to a default branch that fills phone,
 * account and name fields.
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
 * One adapter class serves many screens. Adding a layout means adding a branch in getView whose
 * view ids match that layout; otherwise the default branch runs and looks up the phone, account
 * and name ids.
 */
public class ListAdapter2 extends BaseAdapter{
	private static final String TAG = ListAdapter2.class.getSimpleName();

	/**
	 * Stored by reference as passed in. getCount and getView read it on every call, so it reflects
	 * whatever the caller's list holds at that moment.
	 */
	private ArrayList<ListItems> arrayList;
	private Context context;
	/**
	 * Fixed for the adapter's life. getView compares it against R.layout ids to choose a binding
	 * branch.
	 */
	private int customlistlayout;
	/**
	 * The number of lines an FAQ answer is clipped to while collapsed; an expanded answer gets 20.
	 */
	private static final int MAX_LINES = 3;
	
	public ListAdapter2(Context context,int customlistlayout, ArrayList<ListItems> arrayList) {
		this.context = context;

		this.arrayList = arrayList;
		this.customlistlayout=customlistlayout;
	}
	
	/**
	 * Sets no fields, so an adapter built this way has no list, context or layout, and cannot
	 * serve getCount or getView.
	 */
	public ListAdapter2(){};
	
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
		// The position is used as the id, so an item's id changes if items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The position must lie in 0..size-1, because it is read straight from the list.
		ListItems listitems = arrayList.get(position);
		// A recycled row comes from this adapter, and the layout never changes, so it already has
		// the child views the chosen branch looks up.
		View row = convertView;

		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the layout params on the layout file's root are not
			// applied to the row.
			row = inflater.inflate(customlistlayout, null);
		}
		
		// This branch is for postpaid history. Every bind makes the fragment's static bill-number
		// view visible, so HistoryDisplayFragment must have set billNO_txt before the first row is
		// drawn.
		if (customlistlayout==R.layout.customlistview_history) {
			HistoryDisplayFragment.billNO_txt.setVisibility(View.VISIBLE);

			TextView txt_voucher = (TextView) row.findViewById(R.id.textViewListRctNo);
			txt_voucher.setText(listitems.getReceiptNo());
			txt_voucher.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

			TextView txt_scno = (TextView) row.findViewById(R.id.textViewListBillNo);
			txt_scno.setText(listitems.getBillNo());
			txt_scno.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));


			TextView txt_pdt = (TextView) row.findViewById(R.id.textViewListPdDt);
			txt_pdt.setText(listitems.getPaidDate());
			txt_pdt.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));


			TextView txt_amt = (TextView) row.findViewById(R.id.textViewListAmt);
			txt_amt.setText(listitems.getBillAmt());
			txt_amt.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));

			
		} else if (customlistlayout==R.layout.customlistview_history_prepaid) {
			// This branch is for prepaid history. It hides the fragment's bill-number view and
			// binds no bill number for the row.
			HistoryDisplayFragment.billNO_txt.setVisibility(View.GONE);

			TextView txt_voucher = (TextView) row.findViewById(R.id.textViewListRctNo);
			txt_voucher.setText(listitems.getReceiptNo());
			txt_voucher.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));


			TextView txt_pdt = (TextView) row.findViewById(R.id.textViewListPdDt);
			txt_pdt.setText(listitems.getPaidDate());
			txt_pdt.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));


			TextView txt_amt = (TextView) row.findViewById(R.id.textViewListAmt);
			txt_amt.setText(listitems.getBillAmt());
			txt_amt.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));

		} else if (customlistlayout==R.layout.customlistview_history_mainpage) {
			// This layout sets no typefaces, so these fields keep whatever font the layout
			// defines.
			TextView txt_phno = (TextView) row.findViewById(R.id.textViewListPhNo);
			txt_phno.setText(listitems.getPhno());

			TextView txt_name = (TextView) row.findViewById(R.id.textViewListName);
			txt_name.setText(listitems.getName());

			TextView txt_service = (TextView) row.findViewById(R.id.textViewListSvc);
			txt_service.setText(listitems.getService());

		} else if (customlistlayout==R.layout.customlistview_billpay || customlistlayout==R.layout.customlistview_billpay_relative) {
			
			TextView txt_phno = (TextView) row.findViewById(R.id.textViewListPhNo);
			// trim() is called on the phone value here, so getPhno must not return null for these
			// layouts. The default branch passes the value as-is.
			txt_phno.setText(listitems.getPhno().trim());
			txt_phno.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

			TextView txt_accno = (TextView) row.findViewById(R.id.textViewListAccNo);
			txt_accno.setText(listitems.getAccno());

			TextView txt_name = (TextView) row.findViewById(R.id.textViewListName);
			txt_name.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
			// A name of only spaces, such as "  ", trims to "" and hides the view. Visibility is
			// set in both cases because a recycled row may still be hidden from an earlier item.
			String name = listitems.getName().trim();
			if(name != null && !name.isEmpty()) {
				txt_name.setText(name);
				txt_name.setVisibility(View.VISIBLE);
			} else {
				txt_name.setVisibility(View.GONE);
			}

			TextView txt_service = (TextView) row.findViewById(R.id.textViewListSvcType);
			// The untrimmed service text is displayed; the trimmed copy only decides visibility.
			// For example, " 3G " is shown with its spaces, while " " hides the view.
			txt_service.setText(listitems.getService());
			txt_service.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
			String serviceType = listitems.getService().trim();
			if(serviceType != null && !serviceType.isEmpty()){
				txt_service.setVisibility(View.VISIBLE);
			}else{
				txt_service.setVisibility(View.GONE);
			}

			ImageView imageView = (ImageView) row.findViewById(R.id.imageView2);

			// service type icon: 101 landline, 201 mobile
			imageView.setVisibility(View.VISIBLE);
			// The icon is made visible before the switch because a recycled row may still be GONE
			// from an earlier item. The default case hides it again for any other code.
			switch (listitems.getSvctype_imageid()) {
				case 101:
					imageView.setImageResource(R.drawable.telephone);
					break;
				case 201:
					imageView.setImageResource(R.drawable.mobile);
					break;
				default:
					imageView.setVisibility(View.GONE);
					break;
			}

			TextView txt_sctypeimage= (TextView) row.findViewById(R.id.textViewListcircleTransDate);
			// The transaction date from getTrans_Date is written into the view with id
			// textViewListcircleTransDate.
			txt_sctypeimage.setText(listitems.getTrans_Date());
			txt_sctypeimage.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

		} else if (customlistlayout==R.layout.customlistview_voucherdetail2) {
			// The voucher name and the denomination go into the views whose ids are textViewPhNo
			// and Name.
			TextView txt_voucher = (TextView) row.findViewById(R.id.textViewPhNo);
			txt_voucher.setText(listitems.getVoucherName());
			
			TextView txt_scno = (TextView) row.findViewById(R.id.Name);
			txt_scno.setText(listitems.getDenomValue());

			TextView txt_duedate = (TextView) row.findViewById(R.id.duedate);
			txt_duedate.setText(listitems.getDuedate());

			TextView txt_invoicedate = (TextView) row.findViewById(R.id.invoicedate);
			txt_invoicedate.setText(listitems.getInvoicedate());
			
		} else if (customlistlayout==R.layout.customlistview_faq) {

			TextView textView_question = (TextView) row.findViewById(R.id.txtViewQ);
			textView_question.setText(listitems.getQuestion());
			textView_question.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Medium.ttf"));

			TextView textView_ans = (TextView) row.findViewById(R.id.txtViewA);
			TextView textView_Readmore = (TextView) row.findViewById(R.id.txtViewReadMore);
			textView_ans.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
			textView_Readmore.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

			textView_ans.setText(listitems.getAnswer());

			// The expanded state is stored on the item, not the row, so a recycled row takes the
			// right line limit and link text for the item it now shows.
			boolean isReadmore = listitems.isReadMore();
			if (!isReadmore) {

				textView_ans.setMaxLines(MAX_LINES);

				textView_Readmore.setText("Read More...");
			} else {
				textView_ans.setMaxLines(20);
				textView_Readmore.setText("Read Less...");
			}
			// Requests a redraw of the answer after its line limit changes.
			textView_ans.invalidate();

		}  else if (customlistlayout == R.layout.customlistview_usagedisplay) {

			TextView textView_calltype = (TextView) row.findViewById(R.id.textViewCallType);
			textView_calltype.setText(listitems.getCallType());
			textView_calltype.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

			TextView textView_CallDuration = (TextView) row.findViewById(R.id.textViewCallDuration);
			textView_CallDuration.setText(listitems.getCallDuration());
			textView_CallDuration.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

			TextView textView_CallUnits = (TextView) row.findViewById(R.id.textViewCallUnits);
			textView_CallUnits.setText(listitems.getCallUnits());
			textView_CallUnits.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

		} else if (customlistlayout==R.layout.customlistview_plandisplay_new) {
			// In this layout the label views get only a typeface; their text comes from the
			// layout. Labels for items 2 and 3 are not touched, so only their value views are
			// hidden when empty.
			TextView txt_item0 = (TextView) row.findViewById(R.id.tv_plantype);
			txt_item0.setText(listitems.getPlanDetailType());
			txt_item0.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));

			TextView txt_itemname1 = (TextView) row.findViewById(R.id.tv_itemname1);

			TextView txt_itemname4 = (TextView) row.findViewById(R.id.tv_itemname4);
			txt_itemname4.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));

			TextView txt_itemname5 = (TextView) row.findViewById(R.id.tv_itemname5);
			txt_itemname5.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));

			TextView txt_item1 = (TextView) row.findViewById(R.id.tv_item1);
			txt_item1.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

			TextView txt_item2 = (TextView) row.findViewById(R.id.tv_item2);
			txt_item2.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

			TextView txt_item3 = (TextView) row.findViewById(R.id.tv_item3);
			txt_item3.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

			TextView txt_item4 = (TextView) row.findViewById(R.id.tv_item4);
			txt_item4.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

			TextView txt_item5 = (TextView) row.findViewById(R.id.tv_item5);
			txt_item5.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

			// A null item hides both its label and its value, and a non-null one shows them. Both
			// branches are needed because rows are recycled. For example, if item4 is null,
			// tv_itemname4 and tv_item4 become GONE even if a previous item had shown them.
			if (listitems.getItem1() != null) {
				txt_itemname1.setVisibility(View.VISIBLE);
				txt_item1.setVisibility(View.VISIBLE);
				txt_item1.setText(listitems.getItem1());
			} else {
				txt_itemname1.setVisibility(View.GONE);
				txt_item1.setVisibility(View.GONE);
			}
			if (listitems.getItem2() != null) {
				txt_item2.setVisibility(View.VISIBLE);
				txt_item2.setText(listitems.getItem2());
			} else {
				txt_item2.setVisibility(View.GONE);
			}
			if (listitems.getItem3() != null) {
				txt_item3.setVisibility(View.VISIBLE);
				txt_item3.setText(listitems.getItem3());
			} else {
				txt_item3.setVisibility(View.GONE);
			}
			if (listitems.getItem4() != null) {
				txt_itemname4.setVisibility(View.VISIBLE);
				txt_item4.setVisibility(View.VISIBLE);
				txt_item4.setText(listitems.getItem4());
			} else {
				txt_itemname4.setVisibility(View.GONE);
				txt_item4.setVisibility(View.GONE);
			}
			if (listitems.getItem5() != null) {
				txt_itemname5.setVisibility(View.VISIBLE);
				txt_item5.setVisibility(View.VISIBLE);
				txt_item5.setText(listitems.getItem5());
			} else {
				txt_itemname5.setVisibility(View.GONE);
				txt_item5.setVisibility(View.GONE);
			}

		} else if (customlistlayout==R.layout.customlistview_plandisplay) {
			// In this layout each label's text comes from getItemName1..5 and is shown only when
			// the matching item value is non-null. No typefaces are set here.
			TextView txt_item0 = (TextView) row.findViewById(R.id.tv_plantype);
			txt_item0.setText(listitems.getPlanDetailType());

			TextView txt_itemname1 = (TextView) row.findViewById(R.id.tv_itemname1);
			TextView txt_itemname2 = (TextView) row.findViewById(R.id.tv_itemname2);
			TextView txt_itemname3 = (TextView) row.findViewById(R.id.tv_itemname3);
			TextView txt_itemname4 = (TextView) row.findViewById(R.id.tv_itemname4);
			TextView txt_itemname5 = (TextView) row.findViewById(R.id.tv_itemname5);

			TextView txt_item1 = (TextView) row.findViewById(R.id.tv_item1);
			TextView txt_item2 = (TextView) row.findViewById(R.id.tv_item2);
			TextView txt_item3 = (TextView) row.findViewById(R.id.tv_item3);
			TextView txt_item4 = (TextView) row.findViewById(R.id.tv_item4);
			TextView txt_item5= (TextView) row.findViewById(R.id.tv_item5);

			if(listitems.getItem1() != null){
				txt_itemname1.setVisibility(View.VISIBLE);
				txt_item1.setVisibility(View.VISIBLE);
				txt_itemname1.setText(listitems.getItemName1());
				txt_item1.setText(listitems.getItem1());
			} else {
				txt_itemname1.setVisibility(View.GONE);
				txt_item1.setVisibility(View.GONE);
			}
			if(listitems.getItem2() != null){
				txt_itemname2.setVisibility(View.VISIBLE);
				txt_item2.setVisibility(View.VISIBLE);
				txt_itemname2.setText(listitems.getItemName2());
				txt_item2.setText(listitems.getItem2());
			} else {
				txt_itemname2.setVisibility(View.GONE);
				txt_item2.setVisibility(View.GONE);
			}
			if(listitems.getItem3() != null){
				txt_itemname3.setVisibility(View.VISIBLE);
				txt_item3.setVisibility(View.VISIBLE);
				txt_itemname3.setText(listitems.getItemName3());
				txt_item3.setText(listitems.getItem3());
			} else {
				txt_itemname3.setVisibility(View.GONE);
				txt_item3.setVisibility(View.GONE);
			}
			if(listitems.getItem4() != null){
				txt_itemname4.setVisibility(View.VISIBLE);
				txt_item4.setVisibility(View.VISIBLE);
				txt_itemname4.setText(listitems.getItemName4());
				txt_item4.setText(listitems.getItem4());
			} else {
				txt_itemname4.setVisibility(View.GONE);
				txt_item4.setVisibility(View.GONE);
			}
			if(listitems.getItem5() != null){
				txt_itemname5.setVisibility(View.VISIBLE);
				txt_item5.setVisibility(View.VISIBLE);
				txt_itemname5.setText(listitems.getItemName5());
				txt_item5.setText(listitems.getItem5());
			} else {
				txt_itemname5.setVisibility(View.GONE);
				txt_item5.setVisibility(View.GONE);
			}


		} else {
		// Used for any layout id not matched above. That layout must contain the phone, account
		// and name ids, or findViewById returns null.
		TextView txt_phno = (TextView) row.findViewById(R.id.textViewListPhNo);
		txt_phno.setText(listitems.getPhno());

		TextView txt_accno = (TextView) row.findViewById(R.id.textViewListAccNo);
		txt_accno.setText(listitems.getAccno());

		TextView txt_name = (TextView) row.findViewById(R.id.textViewListName);
		txt_name.setText(listitems.getName());
	}
		// Returns the recycled or newly inflated row, now bound to the item at this position.
		return row;
	}
	
}
