/*
 * Binds a list of ListItems into one of many row layouts, and the layout resource id given to the
 * constructor decides which branch of getView fills each row. For multi-recharge rows, the select
 * button copies the row's fields into instance fields and asks RestProcessor.WifiOtp for an OTP,
 * then keeps the OTP in otp_resp and opens an entry dialog. A matching entry calls
 * multiRechargeActivation with the captured fields, and its reply (recordId, vtrid, desc) is shown
 * in a second dialog. The other multi-recharge button skips the OTP and hands the row's phone,
 * zone and circle to RechargeActivity through its static fields before starting it. Because the
 * click handler, the OTP callback and the dialogs run at different times, they share state only
 * through these fields, so they must be set in that order.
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

/**
 * One instance serves a single row layout for its whole life, since customlistlayout is assigned
 * only in the constructor; getView's recycling relies on every convertView having come from that
 * same layout.
 */
public class ListAdapter extends BaseAdapter {

	/**
	 * Overwritten on every getView with the parent's context, so the toasts, dialogs and
	 * startActivity calls below use whatever context the list's parent had at the last bind.
	 */
	private Context context;
	/**
	 * Held by reference as passed in, with no copy; getCount, getItem and getView read it
	 * directly, so it must not be null once the adapter is attached.
	 */
	private ArrayList<ListItems> arrayList;
	/**
	 * Layout resource id that is both inflated for new rows and compared against in getView; an id
	 * matching none of the branches falls to the last else, which expects phone, account and name
	 * text views.
	 */
	private int customlistlayout;
	private static final String TAG = ListAdapter.class.getSimpleName();
	/**
	 * Line count for a collapsed FAQ answer; an expanded answer is allowed 20 lines.
	 */
	private static final int MAX_LINES = 3;

	/**
	 * Static, so it is shared by every ListAdapter instance; either multi-recharge button sets it
	 * to the clicked row's position.
	 */
	public static int selected_item;


	/**
	 * Row object of the last multi-recharge button clicked, looked up again from arrayList by that
	 * position.
	 */
	public ListItems accData;
	/**
	 * Copied from the clicked row by the click handlers; phoneno1 and zoneCode are then passed on
	 * to getOtpDetails or RechargeActivity.
	 */
	String phoneno1,circlecode,circleId;
	String zoneCode;
	String mode;
	/**
	 * Rebuilt on each OTP request and shown only when a connection is found; both branches of the
	 * OTP callback dismiss it.
	 */
	protected ProgressDialog dlgLoad;
	String vtrid, desc, recordId;
	/**
	 * Captured by the select button at click time and read later, after the OTP matches, as
	 * arguments to multiRechargeActivation; a second click on another row before the OTP is
	 * entered replaces them.
	 */
	String amountmulti,plandetails,validity,transactiondate,recordIdm;
	private String mobileNoForOTP;
	/**
	 * OTP returned by the server; the entry dialog compares the typed text with it.
	 */
	String otp_resp;
	String PhoneNumber;
	/**
	 * Position of the row whose multi-recharge button was clicked last, returned by
	 * getAdapterPosition.
	 */
	private int adapterPosition;

	ArrayList<ListItems> voucherDetailsList;
	private JSONArray vouchersJSONArray;
	String otpDetailsUrl = "";

	/**
	 * Leaves context, list and layout unset; getCount and getView dereference them, so this
	 * adapter can only be used after the three-argument constructor.
	 */
	public ListAdapter() {

	}

	public ListAdapter(Context context, int customlistlayout, ArrayList<ListItems> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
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
		// The id is just the position, so ids follow the row's place in the list, not the item
		// itself.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// Taken from the parent so that later dialogs are built on the context the list is shown
		// in.
		context = arg2.getContext();
		final ListItems listItem = arrayList.get(position);

		// A recycled view is reused as is; inflation happens only for the first rows created, and
		// every branch below fills the views it needs on each bind.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(customlistlayout, null);
		}
		// The history layouts also show or hide the bill-number header through
		// HistoryDisplayFragment's static view: this one shows it and the prepaid layout hides it,
		// so the last layout bound decides.
		if (customlistlayout == R.layout.customlistview_history) {
			HistoryDisplayFragment.billNO_txt.setVisibility(View.VISIBLE);
			TextView RctNo = (TextView) convertView
					.findViewById(R.id.textViewListRctNo);
			RctNo.setText(listItem.getReceiptNo());
			RctNo.setTypeface(CommonUtility.setNewFont(context,
					"fonts/Roboto-Light.ttf"));
			TextView BillNo = (TextView) convertView
					.findViewById(R.id.textViewListBillNo);
			BillNo.setText(listItem.getBillNo());
			BillNo.setTypeface(CommonUtility.setNewFont(context,
					"fonts/Roboto-Light.ttf"));
			TextView PaidDate = (TextView) convertView
					.findViewById(R.id.textViewListPdDt);
			PaidDate.setText(listItem.getPaidDate());
			PaidDate.setTypeface(CommonUtility.setNewFont(context,
					"fonts/Roboto-Light.ttf"));

			TextView BillAmt = (TextView) convertView
					.findViewById(R.id.textViewListAmt);
			BillAmt.setText(listItem.getBillAmt());
			BillAmt.setTypeface(CommonUtility.setNewFont(context,
					"fonts/Roboto-Regular.ttf"));
		}
		else if (customlistlayout == R.layout.customlistview_history123) {
			// Prints the row's circle code to standard output on each bind.
			System.out.println("jdbqjqquieq"+listItem.getCIRCLE_CODE123());
			TextView BillNo = (TextView) convertView
					.findViewById(R.id.textViewListPdDt);
			BillNo.setText(listItem.getTRANS_DATE123());

			TextView PaidDate = (TextView) convertView
					.findViewById(R.id.textViewListAmt);
			PaidDate.setText(listItem.getAMOUNT123());

			TextView BillAmt = (TextView) convertView
			     	.findViewById(R.id.textViewListRctNo);
			BillAmt.setText(listItem.getTRANSACTION_ID123());
			TextView STAT = (TextView) convertView
					.findViewById(R.id.textViewListStatus);
			STAT.setText(listItem.getSTATUS123());

		}else if (customlistlayout == R.layout.customlistview_history_prepaid) {
			// Prepaid history rows have no bill number, so the shared header is hidden and only
			// receipt, date and amount are bound.
			HistoryDisplayFragment.billNO_txt.setVisibility(View.GONE);
			TextView RctNo = (TextView) convertView
					.findViewById(R.id.textViewListRctNo);
			RctNo.setText(listItem.getReceiptNo());
			RctNo.setTypeface(CommonUtility.setNewFont(context,
					"fonts/Roboto-Light.ttf"));
			TextView PaidDate = (TextView) convertView
					.findViewById(R.id.textViewListPdDt);
			PaidDate.setText(listItem.getPaidDate());
			PaidDate.setTypeface(CommonUtility.setNewFont(context,
					"fonts/Roboto-Light.ttf"));

			TextView BillAmt = (TextView) convertView
					.findViewById(R.id.textViewListAmt);
			BillAmt.setText(listItem.getBillAmt());
			BillAmt.setTypeface(CommonUtility.setNewFont(context,
					"fonts/Roboto-Regular.ttf"));
		} else if (customlistlayout == R.layout.customlistview_history_mainpage) {

			TextView phNo = (TextView) convertView
					.findViewById(R.id.textViewListPhNo);
			phNo.setText(listItem.getPhno());

			TextView Name = (TextView) convertView
					.findViewById(R.id.textViewListName);
			Name.setText(listItem.getName());

			TextView Service = (TextView) convertView
					.findViewById(R.id.textViewListSvc);
			Service.setText(listItem.getService());
		}
		else if (customlistlayout == R.layout.customlistview_history_mainpage11) {

			TextView Name = (TextView) convertView
					.findViewById(R.id.textViewListName);
			Name.setText(listItem.getName());

			TextView phNo = (TextView) convertView
					.findViewById(R.id.textViewListPhNo);
			phNo.setText(listItem.getPhno());
		}

		else if (customlistlayout == R.layout.customlistview_billpay_relative
				|| customlistlayout == R.layout.customlistview_billpay) {
			TextView phNo = (TextView) convertView
					.findViewById(R.id.textViewListPhNo);
			// The phone number is trimmed before display; a value with surrounding spaces is shown
			// without them.
			phNo.setText(listItem.getPhno().trim());
			System.out.println("tvPhNor" + phNo);

			phNo.setTypeface(CommonUtility.setNewFont(context,
					"fonts/Roboto-Light.ttf"));

			TextView AccNo = (TextView) convertView
					.findViewById(R.id.textViewListAccNo);
			AccNo.setText(listItem.getAccno());
			TextView Name = (TextView) convertView
					.findViewById(R.id.textViewListName);
			Name.setTypeface(CommonUtility.setNewFont(context,
					"fonts/Roboto-Light.ttf"));

			// The name view is hidden when the trimmed name is empty; for example "  " trims to ""
			// and the view becomes GONE, while " Ravi " is shown as "Ravi".
			String nameTxt = listItem.getName().trim();

			if (nameTxt == null || nameTxt.isEmpty()) {
				Name.setVisibility(View.GONE);
			} else {
				Name.setText(nameTxt);
				Name.setVisibility(View.VISIBLE);
			}
			TextView Service = (TextView) convertView
					.findViewById(R.id.textViewListSvcType);
			Service.setText(listItem.getService());
			Service.setTypeface(CommonUtility.setNewFont(context,
					"fonts/Roboto-Light.ttf"));

			// The service text is set untrimmed above, but its visibility is decided on the
			// trimmed value, so a service of only spaces hides the view.
			String serviceTxt = listItem.getService().trim();

			if (serviceTxt == null || serviceTxt.isEmpty()) {
				Service.setVisibility(View.GONE);
			} else {
				Service.setVisibility(View.VISIBLE);
			}

			ImageView tTypeImg = (ImageView) convertView
					.findViewById(R.id.imageView2);
			tTypeImg.setVisibility(View.VISIBLE);
			// Picks the icon from the row's image id: 101 shows the telephone drawable, 201 the
			// mobile drawable, and any other value, such as 0, hides the image; the view is made
			// visible first so a recycled row hidden before shows again.
			switch(listItem.getSvctype_imageid()){
                case 101:
                    tTypeImg.setImageResource(R.drawable.telephone);
                    break;
                case 201:
                    tTypeImg.setImageResource(R.drawable.mobile);
                    break;
                default:
                    tTypeImg.setVisibility(View.GONE);
            }

            TextView Date = (TextView) convertView.findViewById(R.id.textViewListcircleTransDate);
            Date.setText(listItem.getTrans_Date());
            Date.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
        }
		else if (customlistlayout == R.layout.customlistview_voucherdetailnew) {


			TextView VoucherName = (TextView) convertView
					.findViewById(R.id.textViewVoucherName);
			VoucherName.setText(listItem.getVoucherName());

			// The description view is looked up here but not filled; only the
			// customlistview_voucherdetail branch sets its text.
			TextView Description = (TextView) convertView
					.findViewById(R.id.textViewVoucherDesc);

			TextView Amount = (TextView) convertView
					.findViewById(R.id.textViewAmount);
			Amount.setText(listItem.getDenomValue());
		}else if (customlistlayout == R.layout.customlistview_voucherdetailnew1) {



			TextView VoucherName = (TextView) convertView
					.findViewById(R.id.textViewVoucherName);
			VoucherName.setText(listItem.getVoucherName());

			TextView Description = (TextView) convertView
					.findViewById(R.id.textViewVoucherDesc);

			TextView Amount = (TextView) convertView
					.findViewById(R.id.textViewAmount);
			Amount.setText(listItem.getDenomValue());
		}
		else if (customlistlayout == R.layout.customlistview_voucherdetail) {
			TextView VoucherName = (TextView) convertView
					.findViewById(R.id.textViewVoucherName);
			VoucherName.setText(listItem.getVoucherName());
			TextView Description = (TextView) convertView
					.findViewById(R.id.textViewVoucherDesc);
			Description.setText(listItem.getVoucherDescription());
			TextView Amount = (TextView) convertView
					.findViewById(R.id.textViewAmount);
			Amount.setText(listItem.getDenomValue());

		}else if (customlistlayout == R.layout.customlistview_multirecharge) {
			TextView textView = (TextView) convertView.findViewById(R.id.txt_BB_SPEED);
			try {
				textView.setText(listItem.getRecordId());

			} catch (Exception e) {
			}
			System.out.println("afafa"+listItem.getRecordId());
			TextView textView2 = (TextView) convertView.findViewById(R.id.txt_LOCAL_STD);
			try {
				textView2.setText(listItem.getAmount1());
			} catch (Exception e) {
			}
			TextView textView3 = (TextView) convertView.findViewById(R.id.txt_LOCAL_STD1);
			try {
				textView3.setText(listItem.getId());
			} catch (Exception e) {
			}
			TextView textView4 = (TextView) convertView.findViewById(R.id.txt_LOCAL_STD2);
			try {
				textView4.setText(listItem.getPlandetails());
			} catch (Exception e) {
			}
			TextView textView5 = (TextView) convertView.findViewById(R.id.txt_LOCAL_STD3);
			try {
				textView5.setText(listItem.getValidity());
			} catch (Exception e) {
			}
			TextView textView6 = (TextView) convertView.findViewById(R.id.txt_LOCAL_STD4);
			try {
				textView6.setText(listItem.getTransactionDate());
			} catch (Exception e) {
			}

			// Listeners are set again on every bind, replacing those of a recycled row, so the
			// captured position and listItem always belong to the row now shown.
			Button btnSelect = (Button) convertView.findViewById(R.id.sel_btn);

			Button btnSelect1 = (Button) convertView.findViewById(R.id.sel_btnm);
			btnSelect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position is stored first and then read back through getAdapterPosition,
					// so selected_item and accData both point at the clicked row.
					adapterPosition = position;
					selected_item = getAdapterPosition ();
					accData = arrayList.get(getAdapterPosition ());

					phoneno1=listItem.getPHONE_NO();
					recordIdm=listItem.getRecordId();
					zoneCode = listItem.getZONE_CODE();
					// The activation request always carries the mode "APP".
					mode="APP";
					amountmulti=listItem.getAmount1();
					plandetails=listItem.getPlandetails();
					validity=listItem.getValidity();
					transactiondate=listItem.getTransactionDate();
					System.out.println("modemultiphoneno1"+phoneno1);
					System.out.println("amountmulti123"+amountmulti);
					System.out.println("plandetails123"+plandetails);
					System.out.println("validity123"+validity);
					System.out.println("zoneCode123"+zoneCode);
					// Only starts the OTP request; the rest of the flow continues in its callback,
					// using the fields assigned just above.
					getOtpDetails(phoneno1,zoneCode);
				}

			});
			// Skips the OTP and activation path entirely and only prepares and opens the recharge
			// screen for the row's number.
			btnSelect1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					System.out.println("button clickkk");
					adapterPosition = position;
					selected_item = getAdapterPosition ();
					accData = arrayList.get(getAdapterPosition ());

					phoneno1=listItem.getPHONE_NO();
					zoneCode = listItem.getZONE_CODE();
					circlecode=listItem.getCIRCLE_CODE();
					circleId=listItem.getCIRCLE_ID();

					System.out.println("phoneno1123"+phoneno1);
					System.out.println("zoneCode123"+zoneCode);


					// RechargeActivity's static fields are written before the activity is started,
					// and Preffered_Fragment names voucherSelectionFragment.
					RechargeActivity.zoneCode = zoneCode;
					RechargeActivity.circleId = circleId;
					RechargeActivity.circleCode = circlecode;
					RechargeActivity.mobileNo = phoneno1;
					RechargeActivity.Preffered_Fragment = "voucherSelectionFragment";

					Intent intent = new Intent(context,RechargeActivity.class);
					context.startActivity(intent);
				}

			});


		}
		else if (customlistlayout == R.layout.customlistview_faq) {
			TextView QTxt = (TextView) convertView
					.findViewById(R.id.txtViewQ);
			QTxt.setText(listItem.getQuestion());
			QTxt.setTypeface(CommonUtility.setNewFont(context,
					"fonts/Roboto-Medium.ttf"));
			TextView ATxt = (TextView) convertView
					.findViewById(R.id.txtViewA);
			ATxt.setTypeface(CommonUtility.setNewFont(context,
					"fonts/Roboto-Light.ttf"));
			TextView ReadMoreTxt = (TextView) convertView
					.findViewById(R.id.txtViewReadMore);
			ReadMoreTxt.setTypeface(CommonUtility.setNewFont(context,
					"fonts/Roboto-Light.ttf"));

			ATxt.setText(listItem.getAnswer());

			if (!listItem.isReadMore()) {
				ATxt.setMaxLines(MAX_LINES);
				ReadMoreTxt.setText("Read More...");
			} else {

				ATxt.setMaxLines(20);
				ReadMoreTxt.setText("Read Less...");
			}

			// Requests a redraw so the new line limit takes effect on a recycled view.
			ATxt.invalidate();


		} else if (customlistlayout == R.layout.customlistview_usagedisplay) {
            TextView callType = (TextView) convertView
                    .findViewById(R.id.textViewCallType);
            callType.setText(listItem.getCallType());
            callType.setTypeface(CommonUtility.setNewFont(context,
                    "fonts/Roboto-Light.ttf"));
            TextView callDura = (TextView) convertView
                    .findViewById(R.id.textViewCallDuration);
            callDura.setText(listItem.getCallDuration());
            callDura.setTypeface(CommonUtility.setNewFont(context,
                    "fonts/Roboto-Light.ttf"));
            TextView callUnits = (TextView) convertView
                    .findViewById(R.id.textViewCallUnits);
            callUnits.setText(listItem.getCallUnits());
            callUnits.setTypeface(CommonUtility.setNewFont(context,
                    "fonts/Roboto-Light.ttf"));
        } else if (customlistlayout == R.layout.customlistview_plandisplay_new) {
            TextView plantype = (TextView) convertView.findViewById(R.id.tv_plantype);
            plantype.setText(listItem.getPlanDetailType());
            plantype.setTypeface(CommonUtility.setNewFont(context,
                    "fonts/Roboto-Regular.ttf"));
            TextView tv_item1 = (TextView) convertView
                    .findViewById(R.id.tv_item1);
            TextView tv_item2 = (TextView) convertView
                    .findViewById(R.id.tv_item2);
            TextView tv_item3 = (TextView) convertView
                    .findViewById(R.id.tv_item3);
            TextView tv_item4 = (TextView) convertView
                    .findViewById(R.id.tv_item4);
            TextView tv_item5 = (TextView) convertView
                    .findViewById(R.id.tv_item5);
            TextView tv_itemname1 = (TextView) convertView
                    .findViewById(R.id.tv_itemname1);
            TextView tv_itemname4 = (TextView) convertView
                    .findViewById(R.id.tv_itemname4);
            tv_itemname4.setTypeface(CommonUtility.setNewFont(context,
                    "fonts/Roboto-Regular.ttf"));
            TextView tv_itemname5 = (TextView) convertView
                    .findViewById(R.id.tv_itemname5);
            tv_itemname5.setTypeface(CommonUtility.setNewFont(context,
                    "fonts/Roboto-Regular.ttf"));
            tv_item1.setTypeface(CommonUtility.setNewFont(context,
                    "fonts/Roboto-Light.ttf"));
            tv_item2.setTypeface(CommonUtility.setNewFont(context,
                    "fonts/Roboto-Light.ttf"));
            tv_item3.setTypeface(CommonUtility.setNewFont(context,
                    "fonts/Roboto-Light.ttf"));
            tv_item4.setTypeface(CommonUtility.setNewFont(context,
                    "fonts/Roboto-Light.ttf"));
            tv_item5.setTypeface(CommonUtility.setNewFont(context,
                    "fonts/Roboto-Light.ttf"));

            // Only null hides an item; an empty string still shows the label and an empty value.
            if (listItem.getItem1() != null) {
                tv_itemname1.setVisibility(View.VISIBLE);
                tv_item1.setVisibility(View.VISIBLE);
                tv_item1.setText(listItem.getItem1());
            } else {
                tv_itemname1.setVisibility(View.GONE);
                tv_item1.setVisibility(View.GONE);
            }
            if (listItem.getItem2() != null) {
                tv_item2.setVisibility(View.VISIBLE);
                tv_item2.setText(listItem.getItem2());
            } else {
                tv_item2.setVisibility(View.GONE);
            }
            if (listItem.getItem3() != null) {
                tv_item3.setVisibility(View.VISIBLE);
                tv_item3.setText(listItem.getItem3());
            } else {
                tv_item3.setVisibility(View.GONE);
            }
			if (listItem.getItem4() != null) {
				tv_itemname4.setVisibility(View.VISIBLE);
				tv_item4.setVisibility(View.VISIBLE);
				tv_item4.setText(listItem.getItem4());
			} else {
				tv_itemname4.setVisibility(View.GONE);
				tv_item4.setVisibility(View.GONE);
			}
			if (listItem.getItem5() != null) {
				tv_itemname5.setVisibility(View.VISIBLE);
				tv_item5.setVisibility(View.VISIBLE);
				tv_item5.setText(listItem.getItem5());
			} else {
				tv_itemname5.setVisibility(View.GONE);
				tv_item5.setVisibility(View.GONE);
			}
        } else if (customlistlayout == R.layout.customlistview_plandisplay) {
            TextView plantype = (TextView) convertView.findViewById(R.id.tv_plantype);
            plantype.setText(listItem.getPlanDetailType());
            TextView tv_item1 = (TextView) convertView
                    .findViewById(R.id.tv_item1);
            TextView tv_item2 = (TextView) convertView
                    .findViewById(R.id.tv_item2);
            TextView tv_item3 = (TextView) convertView
                    .findViewById(R.id.tv_item3);
            TextView tv_item4 = (TextView) convertView
                    .findViewById(R.id.tv_item4);
            TextView tv_item5 = (TextView) convertView
                    .findViewById(R.id.tv_item5);
            TextView tv_itemname1 = (TextView) convertView
                    .findViewById(R.id.tv_itemname1);
            TextView tv_itemname2 = (TextView) convertView
                    .findViewById(R.id.tv_itemname2);
            TextView tv_itemname3 = (TextView) convertView
                    .findViewById(R.id.tv_itemname3);
            TextView tv_itemname4 = (TextView) convertView
                    .findViewById(R.id.tv_itemname4);
            TextView tv_itemname5 = (TextView) convertView
                    .findViewById(R.id.tv_itemname5);
            if (listItem.getItem1() != null) {
                tv_itemname1.setText(listItem.getItemName1());
                tv_item1.setText(listItem.getItem1());
            } else {
                tv_itemname1.setVisibility(View.GONE);
                tv_item1.setVisibility(View.GONE);
            }
            if (listItem.getItem2() != null) {
                tv_itemname2.setText(listItem.getItemName2());
                tv_item2.setText(listItem.getItem2());
            } else {
                tv_itemname2.setVisibility(View.GONE);
                tv_item2.setVisibility(View.GONE);
            }
            if (listItem.getItem3() != null) {
                tv_itemname3.setText(listItem.getItemName3());
                tv_item3.setText(listItem.getItem3());
            } else {
                tv_itemname3.setVisibility(View.GONE);
                tv_item3.setVisibility(View.GONE);
            }
            if (listItem.getItem4() != null) {
                tv_itemname4.setText(listItem.getItemName4());
                tv_item4.setText(listItem.getItem4());
            } else {
                tv_itemname4.setVisibility(View.GONE);
                tv_item4.setVisibility(View.GONE);
            }
            if (listItem.getItem5() != null) {
                tv_itemname5.setText(listItem.getItemName5());
                tv_item5.setText(listItem.getItem5());
            } else {
                tv_itemname5.setVisibility(View.GONE);
                tv_item5.setVisibility(View.GONE);
            }

        }

        else {
			TextView PhNo = (TextView) convertView
					.findViewById(R.id.textViewListPhNo);
			try {
				PhNo.setText(listItem.getPhno());
			} catch (Exception e) {
			}

			TextView AccNo = (TextView) convertView
					.findViewById(R.id.textViewListAccNo);
			try {
				AccNo.setText(listItem.getAccno());
			} catch (Exception e) {
			}

			TextView Name = (TextView) convertView
					.findViewById(R.id.textViewListName);
			try {
				Name.setText(listItem.getName());
			} catch (Exception e) {
			}

		}

		return convertView;
	}

	/**
	 * Builds the relative path "mobileno/" plus the phone number and sends it through
	 * RestProcessor.WifiOtp when a connection is found, showing a cancelable wait dialog.
	 * zoneCodes is not used in the request and is only carried into the entry dialog. Offline,
	 * only a "No Internet!" toast is shown.
	 */
	private void getOtpDetails(String phoneno, String zoneCodes) {

		String URL = "mobileno/"+phoneno;
		System.out.println("otpDetailsUrl2323"+URL);
		ConnectionDetector cd = new ConnectionDetector(context);
		Boolean isInternetConnedted = cd.isConnectingToInternet();
		dlgLoad = new ProgressDialog(context);
		dlgLoad.setCancelable(true);

		if (isInternetConnedted) {

			RestProcessor restProcessor = new RestProcessor();
			if (!dlgLoad.isShowing()) {
				dlgLoad.setMessage("Please wait...");
				dlgLoad.show();
			}

			restProcessor.WifiOtp(URL, new RestProcessor.Callback() {

				@Override
				public void OnCallbackResponse(final Boolean isSuccess,
						final JSONObject outJSON) {
					if (isSuccess) {
						JSONObject jOtpMessage = null;
						try {

							// On success the wait dialog is dismissed and the "OTP sent" toast
							// shown before the reply is parsed, so a malformed reply shows that
							// toast followed by "Please try again!" and no entry dialog.
							if (dlgLoad.isShowing()) {
								dlgLoad.dismiss();
							}
							Toast.makeText(context,
									"OTP sent to " + phoneno, Toast.LENGTH_LONG)
									.show();
							// RESPONSE holds a JSON object encoded as a string, so it is parsed a
							// second time before OTP is read.
							jOtpMessage = new JSONObject(
									outJSON.getString("RESPONSE"));
							otp_resp = jOtpMessage.getString("OTP");
							System.out.println("zoncecodeatotp"+zoneCodes);

							// Opened only after otp_resp is set, so the comparison in the dialog
							// has a value to check against.
							alertDialog_otpValidation(phoneno,zoneCodes);
						} catch (JSONException e) {
							Toast.makeText(context, "Please try again!",
									Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
					} else {
						if (dlgLoad.isShowing()) {
							dlgLoad.dismiss();
						}
						Toast.makeText(context, "Something went wrong!",
								Toast.LENGTH_LONG).show();
					}
				}
			});

		} else {

			Toast.makeText(context, "No Internet!", Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Shows the OTP entry dialog. Cancel only dismisses it, and submit compares the input with
	 * otp_resp and, on a match, starts activation with the fields captured by the select button.
	 */
	private void alertDialog_otpValidation(final String phoneno,final String zoneCode) {
		System.out.println("zonecodeaa"+zoneCode);
		LayoutInflater li = LayoutInflater.from(context);
		View promptsView = li.inflate(
				R.layout.alertdialog_inotp, null);
		final EditText bbUserId = (EditText) promptsView
				.findViewById(R.id.et_bbuserid);
		final TextView textview = (TextView) promptsView.findViewById(R.id
						.broadband_userid_textview);
		textview.setText("Enter OTP Sent To "+phoneno);
		bbUserId.setTypeface(CommonUtility.setNewFont(context,
				"fonts/Roboto-Regular.ttf"));

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);

		alertDialogBuilder.setView(promptsView);
		final AlertDialog alertDialog = alertDialogBuilder.create();
		Button cancelDig = (Button) promptsView
				.findViewById(R.id.button_cancel_dialog);
		Button de_actiDig = (Button) promptsView
				.findViewById(R.id.button_submit_dialog);
		alertDialog.show();

		cancelDig.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		de_actiDig.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					String O_PASSWORD = bbUserId.getText().toString();

					// Exact, case-sensitive string comparison with no trimming, so " 1234" does
					// not match "1234".
					if (otp_resp.equals(O_PASSWORD)) {
						System.out.println("modemulti"+mode);
						System.out.println("amountmulti123"+amountmulti);
						System.out.println("plandetails123"+plandetails);
						System.out.println("transactiondatesss"+transactiondate);
						System.out.println("zonecodee"+zoneCode);
						// Phone and zone come from the parameters, while record id, amount, date,
						// plan and validity come from the fields set at click time; the mode is
						// always "APP".
						multiRechargeActivation(phoneno,recordIdm,mode, zoneCode,amountmulti,transactiondate,plandetails,validity);
					}

					else {
						// a wrong OTP keeps the dialog open for another try
						Toast.makeText(context, "Enter Correct OTP",Toast.LENGTH_SHORT).show();
						return;
					}

				} catch (Exception ex) {
					// Any exception during the check or the activation call shows a toast and then
					// falls through to dismiss the dialog.
					if (context != null) {
						Toast.makeText(context, "Please Try Again Later",
								Toast.LENGTH_SHORT).show();

					}
				}
				// Reached after a match or an exception; only a wrong OTP returns early before
				// this.
				alertDialog.dismiss();
			}
		});

	}

	/**
	 * Returns the position stored by the last button click, not the row currently being bound.
	 */
	public int getAdapterPosition() {
		return adapterPosition;
	}

	/**
	 * Checks the connection with the application context and, offline, shows the NoInternet dialog
	 * instead of sending. The request is sent without a wait dialog, and the reply is handled in
	 * the callback below.
	 */
	private void multiRechargeActivation(String phoneno,String recordIdm,String mode,String zoneCode,
										 String amountmulti,String transactiondate,String plandetails,String validity) {
		System.out.println("recordIdmm3"+recordIdm);
		ConnectionDetector cd = new ConnectionDetector(context.getApplicationContext());
		Boolean isInternetConnedted = cd.isConnectingToInternet();
		NoInternet noInternet = new NoInternet(context);
		if (isInternetConnedted) {
			RestProcessor restProcessor = new RestProcessor();
			restProcessor.multiRechargeActivation(phoneno,recordIdm,mode,zoneCode,
                    amountmulti,transactiondate,plandetails,validity,

					new RestProcessor.Callback() {

						@Override
						public void OnCallbackResponse(final Boolean isSuccess, final JSONObject outJSON) {
							if (isSuccess) {
								try {
									System.out.println("dddad"+outJSON);

									// All three keys are required; if any is missing, getString
									// throws and the "This was not expected" toast is shown
									// instead of the result dialog.
									recordId = outJSON.getString("recordId");
									vtrid = outJSON.getString("vtrid");
									desc = outJSON.getString("desc");

									System.out.println("recordId23"+recordId);
									alertDialog_bbUserId1(recordId,vtrid,desc);

									// The voucher list is reset to a fresh empty list only after
									// the result dialog has been opened.
									voucherDetailsList = new ArrayList<ListItems>();
									voucherDetailsList.clear();
								} catch (Exception e) {
									Toast.makeText(
											context.getApplicationContext(),
											"This was not expected. Please try again.",
											Toast.LENGTH_LONG).show();

									e.printStackTrace();
								}

							} else {
								Toast.makeText(context.getApplicationContext(),
										"Something went wrong. Please try again.",
										Toast.LENGTH_LONG).show();
							}
						}

					});

		} else {
			noInternet.NoInternetDialog();
		}

	}

	/**
	 * Shows the activation result: recordId goes into et_bbuserid1, desc into et_bbuserid1a and
	 * vtrid into et_bbuserid1avtr. The text is set after show, and both buttons only dismiss the
	 * dialog.
	 */
	private void alertDialog_bbUserId1(String recordId,String vtrid,String desc) {
		LayoutInflater li = LayoutInflater.from(context);
		View promptsView = li.inflate(
				R.layout.alertdialog_multi,
				null);
		final TextView bbUserId1 = (TextView) promptsView
				.findViewById(R.id.et_bbuserid1);
		final TextView bbUserId2 = (TextView) promptsView
				.findViewById(R.id.et_bbuserid1a);
		final TextView bbUserId3 = (TextView) promptsView
				.findViewById(R.id.et_bbuserid1avtr);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);

		alertDialogBuilder.setView(promptsView);
		final AlertDialog alertDialog = alertDialogBuilder.create();
		Button cancelDig = (Button) promptsView
				.findViewById(R.id.button_cancel_dialogvtr);
		Button de_actiDig = (Button) promptsView
				.findViewById(R.id.button_submit_dialog);
		alertDialog.show();

		bbUserId1.setText(recordId);
		bbUserId3.setText(vtrid);
		bbUserId2.setText(desc);

		cancelDig.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				alertDialog.dismiss();
			}

		});

		de_actiDig.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				alertDialog.dismiss();
			}
		});


	}}
