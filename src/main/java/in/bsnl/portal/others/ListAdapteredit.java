/*
 * Fills rows of a list from ListItems objects, using whichever row layout id the constructor
 * receives, and for the multi-recharge layout it also runs a recharge flow. getView compares
 * customlistlayout with each known layout resource and fills that layout's views; a layout it does
 * not recognise falls back to phone, account and name fields. In multi-recharge rows, one button
 * copies the row's values into instance fields and requests an OTP through getOtpDetails.
 * alertDialog_otpValidation then compares the typed code with the stored otp_resp and calls
 * multiRechargeActivation, whose reply alertDialog_bbUserId1 displays. getFilter narrows arrayList
 * by denomination prefix, while originalList keeps the full data to search.
 */
package in.bsnl.portal.others;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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
 * Implements Filterable so a query can narrow the rows. getCount, getItem and getView all read
 * arrayList, which publishResults replaces, so every position refers to the currently filtered
 * list, not to the list passed in.
 */
public class ListAdapteredit extends BaseAdapter implements Filterable{
	/**
	 * Per-click state copied from the tapped multi-recharge row. The OTP submit handler reads
	 * recordIdm, mode, amountmulti, transactiondate, plandetails and validity from these fields
	 * rather than from parameters, so a second button click before submitting overwrites what will
	 * be sent.
	 */
	String phoneno1,PhoneNumber,amountmulti,recordIdm,zoneCode,mode,plandetails,validity,transactiondate;
	private Context context;
	/**
	 * Recreated on every getOtpDetails call and dismissed in either branch of that call's
	 * callback.
	 */
	protected ProgressDialog dlgLoad;
	private String  mobileNoForOTP;
	private int customlistlayout;
	/**
	 * arrayList is what the adapter shows; originalList is the unfiltered data the filter
	 * searches. The constructor points both at the same list object, so until a filter runs they
	 * share the caller's list, and changes the caller makes to it appear in both.
	 */
	private ArrayList<ListItems> arrayList;
	private ArrayList<ListItems> originalList;
	/**
	 * Set to the tapped row's item by both multi-recharge buttons.
	 */
	public ListItems accData;
	private static final String TAG = "ListAdapteredit";
	
	/**
	 * Line limit for a collapsed FAQ answer; an expanded answer is allowed 20 lines.
	 */
	private static final int MAX_LINES = 3;
	
	
	/**
	 * Leaves context, both lists and the layout id at their defaults.
	 */
	public ListAdapteredit() {
	}
	
	String desc,vtrid,recordId;
	/**
	 * Expected OTP taken from the server reply in getOtpDetails; the submit handler in
	 * alertDialog_otpValidation compares the typed code against this value.
	 */
	String otp_resp;
	String otpDetailsUrl = "";
	/**
	 * Static, so one value is shared across every instance: the position of the last
	 * multi-recharge row whose button was clicked.
	 */
	public static int selected_item;
	/**
	 * itemlistlayout chooses the branch getView uses; any id not listed there falls to the final
	 * branch, which fills phone, account and name views only where the layout has them.
	 */
	public ListAdapteredit(Context context, int itemlistlayout, ArrayList<ListItems> arr) {
		this.context = context;
		this.arrayList = arr;
		this.originalList = arr;
		this.customlistlayout = itemlistlayout;
	}

	/**
	 * Counts the current list, which is the filtered one after a filter has run.
	 */
	@Override
	public int getCount() {
		return this.arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.arrayList.get(position);
	}

	/**
	 * The position doubles as the id, so ids change with filtering: after a filter, id 0 is
	 * whichever item now comes first.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	
	
	/**
	 * Scratch values written while binding rows and in the second multi-recharge button; Vouchrshw
	 * holds only the string being classified for the current row.
	 */
	String Vouchrshw,circlecode,circleId;

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The context is replaced with the parent's on every call, so the dialogs, toasts and
		// activity start triggered from row buttons use the list's context rather than the one
		// passed to the constructor.
		context = parent.getContext();
		ListItems listItem = this.arrayList.get(position);

		// A non-null convertView is a recycled row and is reused as it is, so it still carries the
		// text and visibility set for whatever row it showed last.
		View vi = convertView;

		if (vi == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null parent means the root's layout parameters from the XML are not
			// applied; the lint warning for this is suppressed on the method.
			vi = inflater.inflate(customlistlayout, null);
		}

		// This check stands apart from the if/else chain below, so a history row is filled here
		// and then also runs that chain's final fallback branch, which sets phone, account and
		// name inside try blocks.
		if(customlistlayout == R.layout.customlistview_history) {
			// Writes to a static view held by HistoryDisplayFragment, so that view must exist
			// before these rows are bound; the prepaid layout hides the same header.
			HistoryDisplayFragment.billNO_txt.setVisibility(View.VISIBLE);
			
			TextView tvRctNo = (TextView) vi.findViewById(R.id.textViewListRctNo);
			tvRctNo.setText(listItem.getReceiptNo());
			tvRctNo.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));
			

			TextView tvBillNo = (TextView) vi.findViewById(R.id.textViewListBillNo);
			tvBillNo.setText(listItem.getBillNo());
			tvBillNo.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));

			TextView tvPdDate = (TextView) vi.findViewById(R.id.textViewListPdDt);
			tvPdDate.setText(listItem.getPaidDate());
			tvPdDate.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));

			
			TextView tvPdAmt = (TextView) vi.findViewById(R.id.textViewListAmt);
			tvPdAmt.setText(listItem.getBillAmt());
			tvPdAmt.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Regular.ttf"));
		}
		
		// Start of the main chain of layout checks; exactly one branch, or the final fallback,
		// runs for each row.
		if(customlistlayout == R.layout.customlistview_history123) {
			System.out.println("jdbqjqquieq"+listItem.getTRANS_DATE123());
			TextView tvPdDate = (TextView) vi.findViewById(R.id.textViewListPdDt);
			tvPdDate.setText(listItem.getTRANS_DATE123());

			TextView tvPdAmt = (TextView) vi.findViewById(R.id.textViewListAmt);
			tvPdAmt.setText(listItem.getAMOUNT123());

			TextView tvRctNo = (TextView) vi.findViewById(R.id.textViewListRctNo);
			tvRctNo.setText(listItem.getTRANSACTION_ID123());
			
			TextView stat = (TextView) vi.findViewById(R.id.textViewListStatus);
			stat.setText(listItem.getSTATUS123());

			
		} else if(customlistlayout == R.layout.customlistview_history_prepaid) {
			// Prepaid history rows have no bill number, so the shared bill number header is
			// hidden.
			HistoryDisplayFragment.billNO_txt.setVisibility(View.GONE);
			
			TextView tvRctNo = (TextView) vi.findViewById(R.id.textViewListRctNo);
			tvRctNo.setText(listItem.getReceiptNo());
			tvRctNo.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));
			
			TextView tvPdDate = (TextView) vi.findViewById(R.id.textViewListPdDt);
			tvPdDate.setText(listItem.getPaidDate());
			tvPdDate.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));

			TextView tvPdAmt = (TextView) vi.findViewById(R.id.textViewListAmt);
			tvPdAmt.setText(listItem.getBillAmt());
			tvPdAmt.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Regular.ttf"));
		} else if(customlistlayout == R.layout.customlistview_history_mainpage) {
			TextView tvPhNo = (TextView) vi.findViewById(R.id.textViewListPhNo);
			tvPhNo.setText(listItem.getPhno());
			
			TextView tvName = (TextView) vi.findViewById(R.id.textViewListName);
			tvName.setText(listItem.getName());

			TextView tvSvc = (TextView) vi.findViewById(R.id.textViewListSvc);
			tvSvc.setText(listItem.getService());
		}  else if(customlistlayout == R.layout.customlistview_history_mainpage11) {
			

			TextView tvName = (TextView) vi.findViewById(R.id.textViewListName);
			tvName.setText(listItem.getName());
			
			TextView tvPhNo = (TextView) vi.findViewById(R.id.textViewListPhNo);
			tvPhNo.setText(listItem.getPhno());

		   
		} else if(customlistlayout == R.layout.customlistview_billpay 
				|| customlistlayout == R.layout.customlistview_billpay_relative) {
			TextView tvPhNo = (TextView) vi.findViewById(R.id.textViewListPhNo);
			// The phone, name and service values are each trimmed, so these rows need all three to
			// be non-null.
			tvPhNo.setText(listItem.getPhno().trim());
			System.out.println("tvPhNor"+tvPhNo);
			tvPhNo.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));
			
			TextView tvAccNo = (TextView) vi.findViewById(R.id.textViewListAccNo);
			tvAccNo.setText(listItem.getAccno());

			TextView tvName = (TextView) vi.findViewById(R.id.textViewListName);
			tvName.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));
			String nameStr = listItem.getName().trim();
			// A blank name hides the view so the row closes up; a recycled row gets VISIBLE back
			// when the name is present.
			if (nameStr != null && !nameStr.isEmpty()) {
				tvName.setText(nameStr);
				tvName.setVisibility(View.VISIBLE);
			} else {
				tvName.setVisibility(View.GONE);
			}

			TextView tvSvcType = (TextView) vi.findViewById(R.id.textViewListSvcType);
			tvSvcType.setText(listItem.getService());
			tvSvcType.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));
			// The untrimmed service text is shown, but the decision to hide uses the trimmed
			// value, so a value of only spaces hides the view.
			String svcType_Str = listItem.getService().trim();
			if(svcType_Str != null && !svcType_Str.isEmpty()){
				tvSvcType.setVisibility(View.VISIBLE);
			} else {
				tvSvcType.setVisibility(View.GONE);
			}

			ImageView imgLogo = (ImageView) vi.findViewById(R.id.imageView2);
			imgLogo.setVisibility(View.VISIBLE);
			// Image id 101 shows the telephone drawable and 201 the mobile drawable; any other id
			// hides the logo. The logo is made visible first because a recycled row may have
			// hidden it.
			int svcTypeImageid = listItem.getSvctype_imageid();
			switch (svcTypeImageid) {
			case 101:
				imgLogo.setImageResource(R.drawable.telephone);
				break;
			case 201:
				imgLogo.setImageResource(R.drawable.mobile);
				break;
			default:
				imgLogo.setVisibility(View.GONE);
			}
			
			TextView tvTransDate = (TextView) vi.findViewById(R.id.textViewListcircleTransDate);
			tvTransDate.setText(listItem.getTrans_Date());
			tvTransDate.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
		}else if(customlistlayout == R.layout.customlistview_voucherdetailnew) {
			TextView tvItemName1 = (TextView) vi.findViewById(R.id.textViewVoucherName);
			tvItemName1.setText(listItem.getVoucherName());

			TextView tvItemVal1 = (TextView) vi.findViewById(R.id.textViewVoucherDesc);	

			TextView tvItemVal2 = (TextView) vi.findViewById(R.id.textViewAmount);	
			tvItemVal2.setText(listItem.getDenomValue());
		}else if(customlistlayout == R.layout.customlistview_voucherdetailnew1) {
			TextView tvItemName1 = (TextView) vi.findViewById(R.id.textViewVoucherName);
			tvItemName1.setText(listItem.getVoucherName());

			TextView tvItemVal1 = (TextView) vi.findViewById(R.id.textViewVoucherDesc);	
			tvItemVal1.setText(listItem.getVoucherDescription());

			TextView tvItemVal2 = (TextView) vi.findViewById(R.id.textViewAmount);	
			tvItemVal2.setText(listItem.getDenomValue());
			
			TextView vochrcatg = (TextView) vi.findViewById(R.id.textcategory);	
			vochrcatg.setText(listItem.getVOUCHER_CATEGORY());
			
			TextView vochrtyp = (TextView) vi.findViewById(R.id.vochrtype);	
			vochrtyp.setText(listItem.getVOUCHER_TYPE());
			
			TextView vochrcat = (TextView) vi.findViewById(R.id.vochrcatgry);	
			vochrcat.setText(listItem.getTRANSTYPE());
			
			TextView myvalidity = (TextView) vi.findViewById(R.id.myvalidity);	
			myvalidity.setText(listItem.getVALIDITY());		
			
			
			TextView vouchrtypeshw = (TextView) vi.findViewById(R.id.vouchrtypeshw);	
			// The name is classified by ordered, case-sensitive substring checks, and the first
			// match wins: a name containing both PV and DATA shows Plan Voucher because PV is
			// tested earlier, and a name with none of the markers shows TOPUP.
			Vouchrshw=listItem.getVoucherName();
			if((Vouchrshw.contains("STV")) || (Vouchrshw.contains("COMBO"))|| (Vouchrshw.contains("Freedom"))){
			vouchrtypeshw.setText("STV");	
		    }
			else if(Vouchrshw.contains("PV")){
			vouchrtypeshw.setText("Plan Voucher");
			}else if((Vouchrshw.contains("ISD"))|| (Vouchrshw.contains("IRSTV"))){
				vouchrtypeshw.setText("ISD Voucher");	
			}else if(Vouchrshw.contains("Voice")){
				vouchrtypeshw.setText("Voice Voucher");
				}else if(Vouchrshw.contains("FRC")){
					vouchrtypeshw.setText("FRC ");
					}else if(Vouchrshw.contains("DATA")){
						vouchrtypeshw.setText("DATA Voucher ");
				}else{
					vouchrtypeshw.setText("TOPUP");
				}
		}else if(customlistlayout == R.layout.customlistview_voucherdetail_vnew) {
			TextView tvItemName1 = (TextView) vi.findViewById(R.id.textViewVoucherName);
			tvItemName1.setText(listItem.getVoucherName());

			TextView tvItemVal1 = (TextView) vi.findViewById(R.id.textViewVoucherDesc);	
			tvItemVal1.setText(listItem.getVoucherDescription());

			TextView tvItemVal2 = (TextView) vi.findViewById(R.id.textViewAmount);	
			tvItemVal2.setText(listItem.getDenomValue());	
			
			TextView vochrcatg = (TextView) vi.findViewById(R.id.textcategory);	
			vochrcatg.setText(listItem.getVOUCHER_CATEGORY());
			
			TextView vochrtyp = (TextView) vi.findViewById(R.id.vochrtype);	
			vochrtyp.setText(listItem.getVOUCHER_TYPE());
			
			TextView vochrcat = (TextView) vi.findViewById(R.id.vochrcatgry);	
			vochrcat.setText(listItem.getTRANSTYPE());
			
			TextView myvalidity = (TextView) vi.findViewById(R.id.myvalidity);	
			myvalidity.setText(listItem.getVALIDITY());
			
			
			TextView vouchrtypeshw = (TextView) vi.findViewById(R.id.vouchrtypeshw);	
			// Same ordered, first-match classification by voucher name as in the voucherdetailnew1
			// branch.
			Vouchrshw=listItem.getVoucherName();
			if((Vouchrshw.contains("STV")) || (Vouchrshw.contains("COMBO"))|| (Vouchrshw.contains("Freedom"))){
			vouchrtypeshw.setText("STV");	
		    }
			else if(Vouchrshw.contains("PV")){
			vouchrtypeshw.setText("Plan Voucher");
			}else if((Vouchrshw.contains("ISD"))|| (Vouchrshw.contains("IRSTV"))){
				vouchrtypeshw.setText("ISD Voucher");	
			}else if(Vouchrshw.contains("Voice")){
				vouchrtypeshw.setText("Voice Voucher");
				}else if(Vouchrshw.contains("FRC")){
					vouchrtypeshw.setText("FRC ");
					}else if(Vouchrshw.contains("DATA")){
						vouchrtypeshw.setText("DATA Voucher ");
				   }else{
						vouchrtypeshw.setText("TOPUP");
					}
		}else if(customlistlayout == R.layout.customlistview_voucherdetailnewtopup) {	
			TextView tvItemName1 = (TextView) vi.findViewById(R.id.textViewVoucherName);
			// The name gets a Topup- prefix, and validity always shows NA instead of the item's
			// own value.
			tvItemName1.setText("Topup-"+listItem.getVoucherName());

			TextView tvItemVal1 = (TextView) vi.findViewById(R.id.textViewVoucherDesc);	
			tvItemVal1.setText(listItem.getVoucherDescription());

			TextView tvItemVal2 = (TextView) vi.findViewById(R.id.textViewAmount);	
			tvItemVal2.setText(listItem.getDenomValue());	
			
			TextView vochrcatg = (TextView) vi.findViewById(R.id.textcategory);	
			vochrcatg.setText(listItem.getVOUCHER_CATEGORY());	
			
			TextView vochrtyp = (TextView) vi.findViewById(R.id.vochrtype);	
			vochrtyp.setText(listItem.getVOUCHER_TYPE());
			
			TextView vochrcat = (TextView) vi.findViewById(R.id.vochrcatgry);	
			vochrcat.setText(listItem.getTRANSTYPE());
			
			TextView myvalidity = (TextView) vi.findViewById(R.id.myvalidity);	
			myvalidity.setText("NA");
		    TextView vouchrtypeshw = (TextView) vi.findViewById(R.id.vouchrtypeshw);	
		    // Same ordered, first-match classification by voucher name as in the voucherdetailnew1
		    // branch, so the prefix added above does not affect it.
		    Vouchrshw=listItem.getVoucherName();
		  
			if((Vouchrshw.contains("STV")) || (Vouchrshw.contains("COMBO"))|| (Vouchrshw.contains("Freedom"))){
			vouchrtypeshw.setText("STV");	
		    }
			else if(Vouchrshw.contains("PV")){
			vouchrtypeshw.setText("Plan Voucher");
			}else if((Vouchrshw.contains("ISD"))|| (Vouchrshw.contains("IRSTV"))){
				vouchrtypeshw.setText("ISD Voucher");	
			}else if(Vouchrshw.contains("Voice")){
				vouchrtypeshw.setText("Voice Voucher");
				}else if(Vouchrshw.contains("FRC")){
					vouchrtypeshw.setText("FRC ");
					}else if(Vouchrshw.contains("DATA")){
						vouchrtypeshw.setText("DATA Voucher ");
				   }else{
						vouchrtypeshw.setText("TOPUP");
					}
		}
		
		else if(customlistlayout == R.layout.customlistview_voucherdetailnew2) {
			TextView tvItemName1 = (TextView) vi.findViewById(R.id.textViewVoucherName);
			tvItemName1.setText(listItem.getVoucherName());

			TextView tvItemVal1 = (TextView) vi.findViewById(R.id.textViewVoucherDesc);	
			tvItemVal1.setText(listItem.getVoucherDescription());

			TextView tvItemVal2 = (TextView) vi.findViewById(R.id.textViewAmount);	
			tvItemVal2.setText(listItem.getDenomValue());	
			
			TextView vochrcatg = (TextView) vi.findViewById(R.id.textcategory);	
			vochrcatg.setText(listItem.getVOUCHER_CATEGORY());	
			
			TextView vochrtyp = (TextView) vi.findViewById(R.id.vochrtype);	
			vochrtyp.setText(listItem.getVOUCHER_TYPE());
			
			TextView vochrcat = (TextView) vi.findViewById(R.id.vochrcatgry);	
			vochrcat.setText(listItem.getTRANSTYPE());
			
			TextView myvalidity = (TextView) vi.findViewById(R.id.myvalidity);	
			myvalidity.setText(listItem.getVALIDITY());
			  TextView vouchrtypeshw = (TextView) vi.findViewById(R.id.vouchrtypeshw);	
			  // Here the label comes from the voucher category, not the name: any category
			  // containing B, M or R anywhere (case-sensitive) shows Plan Voucher, otherwise the
			  // category itself is shown; for example FRC contains R and shows Plan Voucher, while
			  // STV shows STV.
			  Vouchrshw=listItem.getVOUCHER_CATEGORY();
			  
			    if((Vouchrshw.contains("B"))||(Vouchrshw.contains("M"))||(Vouchrshw.contains("R"))){
			   
				vouchrtypeshw.setText("Plan Voucher");	
			    }
				else{
					vouchrtypeshw.setText(Vouchrshw);	
				}
		}else if(customlistlayout == R.layout.customlistview_voucherdetail) {
			TextView tvItemName1 = (TextView) vi.findViewById(R.id.textViewVoucherName);
			tvItemName1.setText(listItem.getVoucherName());

			TextView tvItemVal1 = (TextView) vi.findViewById(R.id.textViewVoucherDesc);	
			tvItemVal1.setText(listItem.getVoucherDescription());

			TextView tvItemVal2 = (TextView) vi.findViewById(R.id.textViewAmount);	
			tvItemVal2.setText(listItem.getDenomValue());
		
			
		}else if(customlistlayout == R.layout.customlistview_multirecharge) {
			TextView tvName = (TextView) vi.findViewById(R.id.txt_BB_SPEED);	
		
			// Each field is set in its own try, so a failure on one value leaves the others
			// filled.
			try {
			    tvName.setText(listItem.getRecordId());
			}catch (Exception e){
			}
			System.out.println("afafa"+listItem.getRecordId());
			TextView tvPack = (TextView) vi.findViewById(R.id.txt_LOCAL_STD);		
			
			try {
				tvPack.setText(listItem.getAmount1());
		    	}catch (Exception e) {
			  }
			
			TextView tvrname = (TextView) vi.findViewById(R.id.txt_LOCAL_STD1);		
			
			try {
				tvrname.setText(listItem.getId());
		    	}catch (Exception e) {
			  }
			
			TextView tvpnumber = (TextView) vi.findViewById(R.id.txt_LOCAL_STD2);		
			try {
				tvpnumber.setText(listItem.getPlandetails());
		    	}catch (Exception e) {
			  }
			TextView tvvalidity = (TextView) vi.findViewById(R.id.txt_LOCAL_STD3);		
			
			try {
				tvvalidity.setText(listItem.getValidity());
		    	}catch (Exception e) {
			  }
			
			TextView tvtransactiondate = (TextView) vi.findViewById(R.id.txt_LOCAL_STD4);	
			
			try {
				tvtransactiondate.setText(listItem.getTransactionDate());
		    	}catch (Exception e) {
			  }

			 Button sel_btn =(Button) vi.findViewById(R.id.sel_btn);
			 Button sel_btnm =(Button) vi.findViewById(R.id.sel_btnm);
			 // A new listener is attached on each bind, replacing the one from the row this view
			 // showed before, so the position and listItem captured here always match the
			 // displayed row.
			 sel_btn.setOnClickListener(new View.OnClickListener() {

			 	@Override
			 	public void onClick(View v) {

			 		selected_item=position;
			 		accData = arrayList.get(position);
			 		 // These values go into instance fields because the OTP dialog's submit
			 		 // handler later reads them from there; mode is always APP for this path.
			 		 phoneno1 = listItem.getPHONE_NO();
			 		recordIdm = listItem.getRecordId();
			 		zoneCode = listItem.getZONE_CODE();
					mode = "APP";
			 		amountmulti= listItem.getAmount1();
			 		plandetails=listItem.getPlandetails();
			 		validity=listItem.getValidity();
			 		transactiondate =listItem.getTransactionDate();

			 		System.out.println("modemultiphoneno1"+phoneno1);
					System.out.println("amountmulti123"+amountmulti);
					System.out.println("plandetails123"+plandetails);
					System.out.println("validity123"+validity);
					System.out.println("zoneCode123"+zoneCode);

			 		getOtpDetails(phoneno1,zoneCode);

			 	}
			 });

			// Skips the OTP flow and opens RechargeActivity for this row's number and zone.
			sel_btnm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					System.out.println("button clickkk");
					selected_item=position;
					accData = arrayList.get(position);
					phoneno1 = listItem.getPHONE_NO();
			 		zoneCode = listItem.getZONE_CODE();
			 		circlecode=listItem.getCIRCLE_CODE();
			 		circleId=listItem.getCIRCLE_ID();
					System.out.println("phoneno1123"+phoneno1);
					System.out.println("zoneCode123"+zoneCode);

					// The row's values reach RechargeActivity only through its static fields, not
					// through the intent, so they are assigned before the activity is started.
					RechargeActivity.zoneCode=zoneCode;
					RechargeActivity.circleId=circleId;
					RechargeActivity.circleCode=circlecode;
					RechargeActivity.mobileNo=phoneno1;

					RechargeActivity.Preffered_Fragment="voucherSelectionFragment";
					Intent i = new Intent(context, RechargeActivity.class);
					context.startActivity(i);

				}
			});

		}else if(customlistlayout == R.layout.customlistview_faq) {
			
			TextView tvQ = (TextView) vi.findViewById(R.id.txtViewQ);			
			tvQ.setText(listItem.getQuestion());
			tvQ.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Medium.ttf"));
			
			final TextView tvA = (TextView) vi.findViewById(R.id.txtViewA);
			tvA.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));
			
			TextView tvReadmore = (TextView) vi.findViewById(R.id.txtViewReadMore);
			tvReadmore.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));
			
			tvA.setText(listItem.getAnswer());
			// The adapter only reads the item's isReadMore flag: when it is false the answer is
			// capped at MAX_LINES (3) with Read More..., and when it is true the cap is 20 with
			// Read Less....
			if (!listItem.isReadMore()) {
				tvA.setMaxLines(MAX_LINES);
				tvReadmore.setText("Read More...");
			} else {
				tvA.setMaxLines(20);
				tvReadmore.setText("Read Less...");
			}
			tvA.invalidate();

		}else 	if(customlistlayout == R.layout.customlistview_usagedisplay) {
			TextView tvCallType = (TextView) vi.findViewById(R.id.textViewCallType);
			tvCallType.setText(listItem.getCallType());
			tvCallType.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));
			
			TextView tvCallDuration = (TextView) vi.findViewById(R.id.textViewCallDuration);
			tvCallDuration.setText(listItem.getCallDuration());
			tvCallDuration.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));

			TextView tvCallUnits = (TextView) vi.findViewById(R.id.textViewCallUnits);
			tvCallUnits.setText(listItem.getCallUnits());
			tvCallUnits.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));
		}else 	if(customlistlayout == R.layout.customlistview_plandisplay_new) {
			TextView tvPlanType = (TextView) vi.findViewById(R.id.tv_plantype);
			tvPlanType.setText(listItem.getPlanDetailType());
			tvPlanType.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Regular.ttf"));

			TextView tvItemName1 = (TextView) vi.findViewById(R.id.tv_itemname1);

			TextView tvItemName4 = (TextView) vi.findViewById(R.id.tv_itemname4);
			tvItemName4.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Regular.ttf"));

			TextView tvItemName5 = (TextView) vi.findViewById(R.id.tv_itemname5);
			tvItemName5.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Regular.ttf"));

			TextView tvItemVal1 = (TextView) vi.findViewById(R.id.tv_item1);	
			tvItemVal1.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));

			TextView tvItemVal2 = (TextView) vi.findViewById(R.id.tv_item2);	
			tvItemVal2.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));

			TextView tvItemVal3 = (TextView) vi.findViewById(R.id.tv_item3);
			tvItemVal3.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));

			TextView tvItemVal4 = (TextView) vi.findViewById(R.id.tv_item4);
			tvItemVal4.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));

			TextView tvItemVal5 = (TextView) vi.findViewById(R.id.tv_item5);	
			tvItemVal5.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));

			// The null check drives visibility only; an empty string still counts as present and
			// shows an empty value.
			if(listItem.getItem1()!=null) {
				tvItemVal1.setText(listItem.getItem1());
			} else {
				tvItemName1.setVisibility(View.GONE);
				tvItemVal1.setVisibility(View.GONE);
			}

			if(listItem.getItem2()!=null) {
				tvItemVal2.setText(listItem.getItem2());
			} else {
				tvItemVal2.setVisibility(View.GONE);
			}

			if(listItem.getItem3()!=null) {
				tvItemVal3.setText(listItem.getItem3());
			} else {
				tvItemVal3.setVisibility(View.GONE);
			}

			if(listItem.getItem4()!=null) {
				tvItemVal4.setText(listItem.getItem4());
			} else {
				tvItemName4.setVisibility(View.GONE);
				tvItemVal4.setVisibility(View.GONE);
			}

			if(listItem.getItem5()!=null) {
				tvItemVal5.setText(listItem.getItem5());
			} else {
				tvItemName5.setVisibility(View.GONE);
				tvItemVal5.setVisibility(View.GONE);
			}
		}else 	if(customlistlayout == R.layout.customlistview_plandisplay) {
			TextView tvPlanType = (TextView) vi.findViewById(R.id.tv_plantype);
			tvPlanType.setText(listItem.getPlanDetailType());

			TextView tvItemName1 = (TextView) vi.findViewById(R.id.tv_itemname1);	
			TextView tvItemName2 = (TextView) vi.findViewById(R.id.tv_itemname2);
			TextView tvItemName3 = (TextView) vi.findViewById(R.id.tv_itemname3);
			TextView tvItemName4 = (TextView) vi.findViewById(R.id.tv_itemname4);
			TextView tvItemName5 = (TextView) vi.findViewById(R.id.tv_itemname5);

			TextView tvItemVal1 = (TextView) vi.findViewById(R.id.tv_item1);	
			TextView tvItemVal2 = (TextView) vi.findViewById(R.id.tv_item2);	
			TextView tvItemVal3 = (TextView) vi.findViewById(R.id.tv_item3);
			TextView tvItemVal4 = (TextView) vi.findViewById(R.id.tv_item4);
			TextView tvItemVal5 = (TextView) vi.findViewById(R.id.tv_item5);	

			// Each of the five name/value pairs is shown only when its value is non-null, and the
			// name comes from the matching getItemNameN; a null value hides both views of that
			// pair.
			if(listItem.getItem1()!=null) {
				tvItemName1.setText(listItem.getItemName1());
				tvItemVal1.setText(listItem.getItem1());
			} else {
				tvItemName1.setVisibility(View.GONE);
				tvItemVal1.setVisibility(View.GONE);
			}

			if(listItem.getItem2()!=null) {
				tvItemName2.setText(listItem.getItemName2());
				tvItemVal2.setText(listItem.getItem2());
			} else {
				tvItemName2.setVisibility(View.GONE);
				tvItemVal2.setVisibility(View.GONE);
			}

			if(listItem.getItem3()!=null) {
				tvItemName3.setText(listItem.getItemName3());
				tvItemVal3.setText(listItem.getItem3());
			} else {
				tvItemName3.setVisibility(View.GONE);
				tvItemVal3.setVisibility(View.GONE);
			}

			if(listItem.getItem4()!=null) {
				tvItemName4.setText(listItem.getItemName4());
				tvItemVal4.setText(listItem.getItem4());
			} else {
				tvItemName4.setVisibility(View.GONE);
				tvItemVal4.setVisibility(View.GONE);
			}

			if(listItem.getItem5()!=null) {
				tvItemName5.setText(listItem.getItemName5());
				tvItemVal5.setText(listItem.getItem5());
			} else {
				tvItemName5.setVisibility(View.GONE);
				tvItemVal5.setVisibility(View.GONE);
			}
		}
		else {
			// Fallback for every layout not matched above, including the history layout handled
			// separately. Each field is set in its own try, so if a layout lacks one of these ids,
			// the null view's failure is swallowed and that field is just left out.
			TextView tvPhNo = (TextView) vi.findViewById(R.id.textViewListPhNo);
			try{
				tvPhNo.setText(listItem.getPhno());
			}catch(Exception e){}

			TextView tvAccNo = (TextView) vi.findViewById(R.id.textViewListAccNo);
			try{
				tvAccNo.setText(listItem.getAccno());
			}catch(Exception e){}

			TextView tvName = (TextView) vi.findViewById(R.id.textViewListName);
			try{
				tvName.setText(listItem.getName());
			}catch(Exception e){}

		}

		return vi;
	}


	
	

	/**
	 * Asks the server for an OTP for phoneno1 at mobileno/<number> through RestProcessor.WifiOtp,
	 * with a cancelable progress dialog shown while it runs. On success the OTP is stored in
	 * otp_resp and the entry dialog opens; a failed status or a parse error only shows a toast.
	 * zoneCode is only passed through to the dialog.
	 */
	private void getOtpDetails(final String phoneno1,final String zoneCode) {

		String otpDetailsUrl = "mobileno/" + phoneno1;

		System.out.println("otpDetailsUrl2323"+otpDetailsUrl);

		Boolean isInternetPresent = false;
		ConnectionDetector cd = new ConnectionDetector(context);

		isInternetPresent = cd.isConnectingToInternet();

		// A fresh dialog is built on each call, so the isShowing check below is always false at
		// this point.
		dlgLoad = new ProgressDialog(context); 
		dlgLoad.setCancelable(true);

		if(isInternetPresent){
			RestProcessor rp = new RestProcessor();
			if (!dlgLoad.isShowing()) {
				dlgLoad.setMessage("Please wait...");
				dlgLoad.show();
			}
			
			// Without a connection no request is made and no dialog is shown, only the No Internet
			// toast.
			rp.WifiOtp(otpDetailsUrl, 
					new RestProcessor.Callback() {
						@Override
						public void OnCallbackResponse(Boolean status,
								final JSONObject jsonResponse) {
							if(status) {

								try {									
									if(dlgLoad.isShowing()){
										dlgLoad.dismiss(); // Dismiss the progress dialog box if it is being active
									}

									// The sent-OTP toast appears before parsing, so a reply
									// without RESPONSE or OTP shows it followed by the Please try
									// again toast. The RESPONSE value is read as a string and
									// parsed again as a JSON object.
									Toast.makeText(context,"OTP sent to "+phoneno1,Toast.LENGTH_LONG).show();
									// The expected OTP comes back in the response and is checked locally
									JSONObject json = new JSONObject(jsonResponse.getString("RESPONSE"));
									otp_resp = json.getString("OTP");
									System.out.println("zoncecodeatotp"+zoneCode);
									alertDialog_otpValidation(phoneno1, zoneCode);

									
								} catch (JSONException e) {
									//Parsing of the json object has some problem
									Toast.makeText(context, "Please try again!",Toast.LENGTH_LONG).show();										
									e.printStackTrace();
								}
							} else {
								//There is some problem in getting the JSONObject from REST response
								if(dlgLoad.isShowing()){
									dlgLoad.dismiss(); // Dismiss the progress dialog box if it is being active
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
	 * Shows the OTP entry dialog. Submit compares the typed text exactly with otp_resp; a mismatch
	 * shows a toast and returns before the final dismiss, so the dialog stays open for another
	 * try. A match calls multiRechargeActivation with the values the first multi-recharge button
	 * saved, then closes the dialog. Cancel only dismisses.
	 */
	private void alertDialog_otpValidation(final String phoneno1,final String zoneCode) {
		System.out.println("zonecodeaa"+zoneCode);
		Context contextOtp = context;
		LayoutInflater layInf = LayoutInflater.from(contextOtp);

		View promptsView = layInf.inflate(R.layout.alertdialog_inotp, null);

		// The entry field's name does not match its use: it holds the typed OTP.
		final EditText bbUserId = (EditText) promptsView.findViewById(R.id.et_bbuserid);
		TextView otpDestination = (TextView)promptsView.findViewById(R.id.broadband_userid_textview);
		otpDestination.setText("Enter OTP Sent To "+phoneno1);

		// Following code is used to set the font for the EditText contained in the alert dialog box
		Typeface type = CommonUtility.setNewFont(contextOtp, "fonts/Roboto-Regular.ttf");
		bbUserId.setTypeface(type); // apply the font

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contextOtp);

		// set the prompt view on the dialog builder
		alertDialogBuilder.setView(promptsView);

		final AlertDialog alertDialog = alertDialogBuilder.create();

		Button cancelButton = (Button) promptsView.findViewById(R.id.button_cancel_dialog);
		Button otpSubmitButton = (Button) promptsView.findViewById(R.id.button_submit_dialog);

		alertDialog.show();

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				alertDialog.dismiss();
			}
		});

		otpSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				try {
					String otpResp = bbUserId.getText().toString();
					// The input is neither trimmed nor normalised, so a stored 1234 does not match
					// a typed " 1234".
					if(!otp_resp.equals(otpResp)){
						Toast.makeText(context,"Enter Correct OTP", Toast.LENGTH_SHORT).show();
						return;
					} else {
						System.out.println("modemulti"+mode);
						System.out.println("amountmulti123"+amountmulti);
						System.out.println("plandetails123"+plandetails);
						System.out.println("transactiondatesss"+transactiondate);
						System.out.println("zonecodee"+zoneCode);
				 		multiRechargeActivation(phoneno1,recordIdm,mode,zoneCode,amountmulti,transactiondate,plandetails,validity);
						}
					} catch (Exception e) {
						if(context!=null){
							Toast.makeText(context, "Please Try Again Later", Toast.LENGTH_SHORT).show();
						}
					}
					alertDialog.dismiss();
		    }
		});
	}
	
	
	
	private int adapterPosition;

	public int getAdapterPosition() {
		return adapterPosition;
	}
	
		ArrayList<ListItems> voucherDetailsList;
		private JSONArray vouchersJSONArray;
		/**
		 * Sends the recharge request with the saved row values. On success it reads recordId,
		 * vtrid and desc from the top level of the reply and shows them in alertDialog_bbUserId1;
		 * a missing key throws, lands in the generic catch and shows a toast. A failed status
		 * shows another toast, and without a connection NoInternet's dialog appears instead.
		 */
		private void multiRechargeActivation(String phoneno1, String recordIdm,
					String mode, String zonecode, String amountmulti, String transactiondate, String plandetails,String validity) {
				System.out.println("recordIdmm3"+recordIdm);
				ConnectionDetector cd = new ConnectionDetector(context.getApplicationContext());
				Boolean isInternetPresent = cd.isConnectingToInternet();
				
				// Built up front but used only in the branch with no connection.
				NoInternet intent = new NoInternet(context);

				if (isInternetPresent) {

					RestProcessor rp = new RestProcessor();

					rp.multiRechargeActivation(phoneno1,recordIdm,mode,zonecode,amountmulti,transactiondate,plandetails,validity,
							new RestProcessor.Callback() {
								@Override
								public void OnCallbackResponse(Boolean status,
										final JSONObject jsonResponse) {
									if (status) {
										try {
											
											System.out.println("dddad"+jsonResponse);
											// All three keys must be present; the result dialog
											// opens only after all of them are read.
											recordId = jsonResponse.getString("recordId");
											vtrid = jsonResponse.getString("vtrid");
											desc = jsonResponse.getString("desc");

											System.out.println("recordId23"+recordId);
											alertDialog_bbUserId1(recordId,vtrid,desc);	
											voucherDetailsList = new ArrayList<ListItems>();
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
				} else {
					intent.NoInternetDialog();
				}
			}
		
		/**
		 * Shows the activation result: the record id goes in et_bbuserid1, the description in
		 * et_bbuserid1a and vtrid in et_bbuserid1avtr. Both buttons only close the dialog.
		 */
		private void alertDialog_bbUserId1(String recordId, String vtrid, String desc) {

			Context contextOtp = context;
			LayoutInflater layInf = LayoutInflater.from(contextOtp);

			View promptsView = layInf.inflate(R.layout.alertdialog_multi, null);

			TextView bbUserId = (TextView) promptsView.findViewById(R.id.et_bbuserid1);		
			TextView bbUserId1 = (TextView) promptsView.findViewById(R.id.et_bbuserid1a);
			TextView bbUserId2 = (TextView) promptsView.findViewById(R.id.et_bbuserid1avtr);

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contextOtp);

			// set the prompt view on the dialog builder
			alertDialogBuilder.setView(promptsView);

			final AlertDialog alertDialog = alertDialogBuilder.create();

			Button cancelButton = (Button) promptsView.findViewById(R.id.button_cancel_dialogvtr);
			Button dummyButton = (Button) promptsView.findViewById(R.id.button_submit_dialog);

			alertDialog.show();

			// The text is set after show, which still updates the visible dialog because these
			// views belong to its content.
			bbUserId.setText(recordId);
			bbUserId2.setText(vtrid);
			bbUserId1.setText(desc);

			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}	
			});

			dummyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});	
		}
		

		/**
		 * Returns a new Filter on each call. Every query is tested against originalList, so
		 * queries do not narrow one another: typing 5 and then 50 tests 50 against the full list,
		 * not against the results for 5.
		 */
		@Override
		public Filter getFilter() {
			return new Filter() {
				protected FilterResults performFiltering(CharSequence charSequence) {
					FilterResults results = new FilterResults();

					// If there's nothing to filter on, return the full data for the list
					if (charSequence == null || charSequence.length() == 0) {
						// A null or empty query returns originalList itself rather than a copy, so
						// arrayList and originalList become the same object again.
						results.values = originalList;
						results.count = originalList.size();
					} else {
						List<ListItems> filterResultsData = new ArrayList<ListItems>();

						// A case-insensitive prefix match on denomValue: the query 1 keeps 10, 100
						// and 199 but drops 21 and 01.
						for (ListItems data : originalList) {
							// Keep items whose denomination starts with the query, ignoring case
							if (data.denomValue.toUpperCase().startsWith(charSequence.toString().toUpperCase())) {
								filterResultsData.add(data);
							}
						}
						results.values = filterResultsData;
						results.count = filterResultsData.size();

					}
					return results;
				}

				// Replaces arrayList with the result list and redraws. The cast holds because
				// performFiltering stores either originalList or an ArrayList it built.
				protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
					arrayList = (ArrayList<ListItems>) filterResults.values;
					notifyDataSetChanged();
				}
			};
		}
}
