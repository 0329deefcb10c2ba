/*
 * Shows the user's saved service accounts from the local SQLite table USER_ACCOUNTS and lets the
 * user delete them or open an add-account screen. onActivityCreated calls displayList, which
 * queries the table, turns each row into a ListItems entry for accountList and sets a fresh
 * adapter. Tapping or long-pressing a row opens a context menu whose delete item leads to
 * DeleteAccount and a confirm dialog. With no stored userid the row and its plan details are
 * deleted locally. Otherwise deletePostPaidPortalAccount asks the portal REST service first and
 * deletes locally only on success. The db handle, accountList indexes and the svc_type field are
 * shared across these steps and their callbacks.
 */
package in.bsnl.portal.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.DatabaseHandler;
import in.bsnl.portal.others.ListAdapter;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.PlanDetails;
import in.bsnl.portal.rest.RestProcessor;

import java.util.ArrayList;

/**
 * Implements OnClickListener so that clicks on add_account_button reach onClick below.
 */
public class ManageAccountsListFragment_NewDash extends ListFragment implements
		View.OnClickListener {

	/**
	 * Opened by displayList and DeleteAccount; each path closes it when done, and the Yes handler
	 * reopens it if it is found closed.
	 */
	SQLiteDatabase db;
	/**
	 * Set on each tap, but the delete path takes its position from the context menu info instead.
	 */
	int selectedItemPosition;
	/**
	 * Assigned inside the Runnable in displayList and read right after it in the same call.
	 */
	Cursor c1 = null;
	private static final String TAG = ManageAccountsListFragment_NewDash.class
			.getSimpleName();

	/**
	 * Set in onAttach; UpdateAccount hands the chosen row to the host activity through it.
	 */
	private UpdateAccountListener listener;
	private View mButtonView;
	private TextView mTextView;
	private TextView mHelpTextView;
	private FragmentTransaction mFragmentTransaction;
	/**
	 * Rebuilt by every displayList call, in query order, so its indexes match adapter positions
	 * used by DeleteAccount and UpdateAccount.
	 */
	ArrayList<ListItems> accountList;

	private ListAdapter listAdapter;
	ListFragment fragment;
	ListView accountsList;
	/**
	 * Written by DeleteAccount and read later in the dialog and REST callbacks to choose the
	 * delete query, so it holds the type of the row last chosen for deletion.
	 */
	public String svc_type;

	// Content View Elements
	private View mContentView;
	private View mLoadingView;

	/**
	 * Contract the host activity must implement; onAttach throws ClassCastException when it does
	 * not.
	 */
	public interface UpdateAccountListener {
		public void OnUpdateAccountSelected(String accountname, String phno,
				String accno, String stdcode, String svc_type);
	}

	View view;
	private TextView textView6;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragment = this;
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.fragment_accountslist_new_newdash,
				container, false);
		// android.R.id.list is the id ListFragment looks for when it binds getListView and
		// setListAdapter.
		accountsList = (ListView) view.findViewById(android.R.id.list);

		setHasOptionsMenu(true);

		mContentView = (View) view.findViewById(R.id.ll_accountslist);
		 textView6=(TextView)view.findViewById(R.id.textView6);
		mLoadingView = view.findViewById(R.id.loading_spinner);
		// The spinner starts hidden; nothing in this class shows it again.
		mLoadingView.setVisibility(View.GONE);
		mButtonView = (View) view.findViewById(R.id.add_account_button);
		mButtonView.setOnClickListener(this);

		mTextView = (TextView) view.findViewById(R.id.textView4);
		mTextView.setTypeface(CommonUtility.setNewFont(getActivity()
				.getApplicationContext(), "fonts/Roboto-Light.ttf"));

		mHelpTextView = (TextView) view.findViewById(R.id.textView2);
		mHelpTextView.setTypeface(CommonUtility.setNewFont(getActivity()
				.getApplicationContext(), "fonts/Roboto-Light.ttf"));

		AdRequest adRequest = new AdRequest.Builder().build();

		MobileAds.initialize(getActivity(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

		adMobViewContainer = (LinearLayout) view.findViewById(R.id.adMobViewContainer);
		

		MobileAds.initialize(getActivity(),"ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.setMargins(0, 10, 0, 10);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
	    getActivity().
	    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	    int height = displaymetrics.heightPixels;
	    int width = displaymetrics.widthPixels;
		// The underline spans index 0 to the full length, so the whole label reads like a link.
		SpannableString content = new SpannableString("Add New Account");
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		textView6.setText(content);
		// This label opens AccountAddFragment_NewDash and puts the list on the back stack, unlike
		// the add button, which opens AccountAddFragment through onClick.
		textView6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AccountAddFragment_NewDash fragment = new AccountAddFragment_NewDash();
				FragmentTransaction ft = getActivity().getSupportFragmentManager()
						.beginTransaction();

				ft.setCustomAnimations(R.anim.in_from_right,
						R.anim.out_to_left);
				ft.replace(R.id.content_frame, fragment);
				// Back returns to this list because of this entry.
				ft.addToBackStack(null);

				// Start the animated transition.
				ft.commit();

			}
		});
		System.out.println("Height5"+height);
		return view;

	}

	private long PLACEMENT_ID = 1578075177825L;
	public int BANNER_WIDTH = 320;
	/**
	 * Banner size in dips, 320 by 50, turned into pixels by toPixelUnits.
	 */
	public int BANNER_HEIGHT = 50;
	protected LinearLayout adMobViewContainer;
	private AdView mAdView320_50,mAdView320_150;
	

	/**
	 * Converts the banner dip size to pixels for the current density and builds list layout params
	 * of that size.
	 */
	private void setBannerLayoutParams() {

		// Google requires pixels, so if we use DIPS, we need to convert
		int WIDTH_BANNER_PIXELS = toPixelUnits(BANNER_WIDTH);
		int HEIGHT_BANNER_PIXELS = toPixelUnits(BANNER_HEIGHT);

		// Set layout parameters which are used to display a banner advertisement
		AbsListView.LayoutParams bannerLayoutParams = new AbsListView.LayoutParams(
				WIDTH_BANNER_PIXELS, HEIGHT_BANNER_PIXELS);
	}

	// Converts a dip value to pixels for the current screen
	private int toPixelUnits(int dipUnit) {

		// Resources come with a display metrics class that we use to get the
		// density of the screen
		float density = getResources().getDisplayMetrics().density;

		float pixelUnit = dipUnit * density; // Convert using the density
		// Math.round goes to the nearest pixel; for example 50 dips at density 2.625 gives 131.25,
		// which becomes 131.
		int roundedPixelUnit = Math.round(pixelUnit);// Round to nearest pixel

		return roundedPixelUnit; // return the value
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// displayList needs the list view from onCreateView, so it runs here once that view
		// exists; registering the list lets both long presses and the showContextMenu call in
		// onListItemClick open the menu.
		displayList();
		registerForContextMenu(getListView());
		
		// onClick begins its own transaction before committing, so this one is only a starting
		// value.
		mFragmentTransaction = getActivity().getSupportFragmentManager()
				.beginTransaction();
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onResume() {
		InputMethodManager inputManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// check if no view has focus:
		View v = getActivity().getCurrentFocus();
		// The window token comes from the focused view, so the keyboard is hidden only when some
		// view holds focus.
		if (v != null) {
			inputManager.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		super.onResume();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		selectedItemPosition = position;
		// A plain tap opens the same menu as a long press, so delete is reachable with a single
		// tap.
		v.showContextMenu();
		super.onListItemClick(l, v, position, id);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getActivity().getMenuInflater().inflate(R.menu.context_menu_newdash,
				menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.position is the row's adapter position, which is also its index in accountList.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case R.id.action_delete:

			int position = info.position;
			DeleteAccount(position);
			break;
		default:
			// Any item other than delete falls back to the default handling.
			return super.onContextItemSelected(item);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.add_account_button) {
			Log.d(TAG, "Account Add button clicked");

			// accountAddFragment is a single instance kept in a field, so isVisible tells whether
			// it is already on screen and avoids replacing it with itself.
			if (accountAddFragment.isVisible())
				Log.d(TAG, "Account Add fragment is already visible");
			else {
				// A new mFragmentTransaction is begun here for each commit.
				mFragmentTransaction = getActivity().getSupportFragmentManager()
						.beginTransaction();
				mFragmentTransaction.setCustomAnimations(R.anim.in_from_left,
						R.anim.out_to_right);

				// Replace whatever is in the fragment_container view with this
				// fragment
				mFragmentTransaction.replace(R.id.content_frame,
						accountAddFragment);

				// Commit the transaction
				mFragmentTransaction.commit();
			}
		}
	}

	/**
	 * Created once with this fragment and reused on every click of the add button.
	 */
	Fragment accountAddFragment = new AccountAddFragment();

	/**
	 * Splits a displayed number back into its parts; for "0441-2345678", lastIndexOf("-") is 4, so
	 * stdcode is "0441" and, for the types below, phno becomes "2345678".
	 */
	private void UpdateAccount(int selectedposition) {
		String phno = accountList.get(selectedposition).getPhno();
		String accno = accountList.get(selectedposition).getAccno();
		String svc_type = accountList.get(selectedposition).getService();
		String name = accountList.get(selectedposition).getName();
		String stdcode = "";
		// A null account number is passed on as an empty string.
		if (accno != null) {
		} else {
			accno = "";
		}
		try {
			 // With no dash, lastIndexOf returns -1 and substring throws; the catch leaves stdcode
			 // as "".
			 stdcode=phno.substring(0,phno.lastIndexOf("-"));
			
		} catch (Exception e) {

		}
		// Only these types had a std code prefix added by displayList, so the others keep the
		// number whole.
		if ((svc_type.equals("DID")) || ((svc_type.equals("ESZ")))
				|| ((svc_type.equals("FTTH")) || ((svc_type.equals("LANDLINE"))))) {
			phno = phno.substring(phno.lastIndexOf('-') + 1);
		}

		listener.OnUpdateAccountSelected(name, phno, accno, stdcode, svc_type);
	}

	/**
	 * Rebuilds the stored key values from the displayed row and asks for confirmation before any
	 * delete.
	 */
	private void DeleteAccount(int selectedPosition) {
		String phno = accountList.get(selectedPosition).getPhno();
		String accno = accountList.get(selectedPosition).getAccno();
		svc_type = accountList.get(selectedPosition).getService();

		if ((svc_type.equals("DID")) || ((svc_type.equals("ESZ")))
				|| ((svc_type.equals("FTTH")) || ((svc_type.equals("LANDLINE"))))) {
			// The dash prefix is display-only; "0441-2345678" becomes "2345678", the value stored
			// in PHONE_NO.
			phno = phno.substring(phno.lastIndexOf('-') + 1);
		}
		// displayList shows stored CDR rows as LANDLINE, so the name is mapped back to the stored
		// type here.
		if(this.svc_type.equals("LANDLINE")){
			this.svc_type="CDR";
		}
		// Final copies so the dialog's anonymous listeners can read them.
		final String phone = phno;
		if (accno != null) {
		} else {
			accno = "";
		}
		final String account = accno;
		// Opened before the dialog shows; both buttons close it.
		db = getActivity().getApplicationContext().openOrCreateDatabase(
				"USER_ACCOUNTS_DB", SQLiteDatabase.OPEN_READWRITE, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("Are you sure you want to delete " + phone + " ?");
		builder.setCancelable(false);
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences preferences = getActivity()
						.getSharedPreferences("BSNL_PREFERENCE",
								Context.MODE_PRIVATE);
				String userId_st = preferences.getString("userid", "");

				String[] checkdelete = {};
				System.out.println("phone12" + phone);
				System.out.println("account" + account);
				System.out.println("checkdelete123" + checkdelete);
				// An empty userid means a local-only delete; any stored userid routes the delete
				// through the portal service instead.
				if (userId_st.contentEquals("")) {
					String SQLITE_DELETE_USER_QUERY;
					// Prepaid rows are matched by phone alone; all other types need phone and
					// account, with a null account already turned into "".
					if (svc_type.equalsIgnoreCase("PREPAID")) {
						checkdelete = new String[] { phone };
						SQLITE_DELETE_USER_QUERY = "PHONE_NO = ? ";
					} else {
						checkdelete = new String[] { phone, account };
						SQLITE_DELETE_USER_QUERY = "PHONE_NO = ? AND ACCOUNT_NO = ?";
					}
					if (!db.isOpen()) {
						db = getActivity().getApplicationContext()
								.openOrCreateDatabase("USER_ACCOUNTS_DB",
										SQLiteDatabase.OPEN_READWRITE, null);
					}
					System.out.println("checkdelete" + checkdelete);
					db.delete("USER_ACCOUNTS", SQLITE_DELETE_USER_QUERY,
							checkdelete);
					// The list is redrawn at once and then rebuilt from the table by displayList
					// below.
					getListView().invalidateViews();
					db.close();
					DatabaseHandler dbHandler = DatabaseHandler.getInstance(
							getActivity().getApplicationContext());
					
					// Plan details saved for the same phone and account are removed too; any error
					// there is swallowed so the account delete still reports success.
					try{
						PlanDetails plandetails_object = dbHandler
								.getPlanDetails(phone, account);
						if (plandetails_object != null) {
							dbHandler.deletePlanDetails(plandetails_object);
						}
					
					}catch(Exception e){
						
					}
					dbHandler.close();
					displayList();
					Toast.makeText(
							getActivity().getApplicationContext(),
							phone + " " + "is" + " "
									+ "successfully deleted", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The local row stays until the portal service confirms the delete.
					db.close();
					deletePostPaidPortalAccount(phone, account);
				}

			}
		});
		builder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling still closes the handle opened before the dialog.
						db.close();
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		// Button styling is applied before show so the dialog first appears styled.
		CommonUtility.changeStyleOfAlertDialogButtons(alert,
				getActivity());

		alert.show();

	}

	/**
	 * Looks up the account's bill number, sends it with the userid to the delete service, and only
	 * on a successful response repeats the local delete done in DeleteAccount.
	 */
	private void deletePostPaidPortalAccount(final String phone,
			final String account) {
		String url = "";
		final SharedPreferences preferences = getActivity()
				.getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
		final String userId_st = preferences.getString("userid", "");
		if (!userId_st.contentEquals("")) {
			// "0" marks that no bill number was found; if several rows match the account, the last
			// row's BILL_NO is kept.
			String cdrBillno = "0";
			SQLiteDatabase db = getActivity().getApplicationContext()
					.openOrCreateDatabase("USER_ACCOUNTS_DB",
							SQLiteDatabase.OPEN_READWRITE, null);

			String selectQuery = "SELECT BILL_NO FROM USER_ACCOUNTS WHERE   ACCOUNT_NO = ? ";
			Cursor cursor = db.rawQuery(selectQuery, new String[] { account });

			if (cursor.moveToFirst()) {
				do {
					cdrBillno = cursor.getString(cursor
							.getColumnIndex("BILL_NO"));
					System.out.println("dhhfhfhfhfd5445747" + cdrBillno);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();

			// Without a bill number, or below without an internet connection, no request is sent
			// and no row is deleted.
			if (!cdrBillno.contentEquals("0")) {
				url = "https://portal.bsnl.in/myBsnlApp/rest/deleteaccount/accountid/"
						+ cdrBillno + "/userid/" + userId_st + "/";

				System.out.println("yuytututu" + url);
				Boolean isInternetPresent = false;

				ConnectionDetector cd = new ConnectionDetector(getActivity()
						.getApplicationContext());

				isInternetPresent = cd.isConnectingToInternet();
				NoInternet ni = new NoInternet(getActivity());
				if (isInternetPresent) {
					RestProcessor restProcessor = new RestProcessor();
					restProcessor.DeleteAccount(url,
							new RestProcessor.StringCallback() {
								@Override
								public void OnCallbackStringResponse(Boolean success,
										String stringObject) {
									// getActivity is checked because the response can arrive after
									// the fragment has left its activity.
									if (success && getActivity() != null) {
										SQLiteDatabase db = getActivity()
												.getApplicationContext()
												.openOrCreateDatabase(
														"USER_ACCOUNTS_DB",
														SQLiteDatabase.OPEN_READWRITE,
														null);
										String userId_st = preferences.getString(
												"userid", "");

										String[] checkdelete = {};
										String SQLITE_DELETE_USER_QUERY;
										// The svc_type field is read when the response arrives, so
										// it reflects the row last passed to DeleteAccount.
										if (svc_type
												.equalsIgnoreCase("PREPAID")) {
											checkdelete = new String[] { phone };
											SQLITE_DELETE_USER_QUERY = "PHONE_NO = ? ";
										} else {
											checkdelete = new String[] {
													phone, account };
											SQLITE_DELETE_USER_QUERY = "PHONE_NO = ? AND ACCOUNT_NO = ?";
										}
										if (!db.isOpen()) {
											db = getActivity()
													.getApplicationContext()
													.openOrCreateDatabase(
															"USER_ACCOUNTS_DB",
															SQLiteDatabase.OPEN_READWRITE,
															null);
										}
										db.delete("USER_ACCOUNTS",
												SQLITE_DELETE_USER_QUERY,
												checkdelete);
										getListView().invalidateViews();
										db.close();
										DatabaseHandler dbHandler = DatabaseHandler
												.getInstance(getActivity()
														.getApplicationContext());
										 
										try{
											PlanDetails plandetails_object = dbHandler
													.getPlanDetails(phone, account);
											if (plandetails_object != null) {
												dbHandler.deletePlanDetails(plandetails_object);
											}
											
										}catch(Exception e){
											
										}
										dbHandler.close();
										displayList();

										Toast.makeText(
												getActivity()
														.getApplicationContext(),
												phone + " " + "is" + " "
														+ "successfully deleted",
												Toast.LENGTH_SHORT).show();
									}
								}
							});
				}
			}
		}

	}

	/**
	 * Does nothing when the fragment is not attached, which the REST callback and dialog paths can
	 * reach.
	 */
	public void displayList() {

		if (getActivity() != null) {
			CommonUtility.actionBarPlusIconVisibilityControl(getActivity());

			getListView();
			db = getActivity().getApplicationContext().openOrCreateDatabase(
					"USER_ACCOUNTS_DB", SQLiteDatabase.OPEN_READWRITE, null);
			// runOnUiThread runs the Runnable at once when called from the UI thread, which is how
			// c1 is set before getCount below.
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					// Only the listed types are shown, ordered CDR, GSM, PREPAID, CDMA, FTTH, ESZ,
					// WMX, then WINGS in the ELSE group, with PHONE_NO ordering rows within a
					// type.
					c1 = db.rawQuery(
							"SELECT * from USER_ACCOUNTS WHERE SVC_TYPE ='CDR' OR  SVC_TYPE='FTTH' OR SVC_TYPE='ESZ' OR SVC_TYPE='GSM' OR SVC_TYPE='CDMA' OR SVC_TYPE='WMX' OR SVC_TYPE='WINGS' OR SVC_TYPE='PREPAID' ORDER BY CASE WHEN SVC_TYPE='CDR' THEN 1 "
									+ "WHEN SVC_TYPE='GSM' THEN 2 WHEN SVC_TYPE='PREPAID' THEN 3 WHEN SVC_TYPE='CDMA' THEN 4 WHEN SVC_TYPE='FTTH' THEN 5 WHEN SVC_TYPE='ESZ' THEN 6"
									+ " WHEN SVC_TYPE='WMX' THEN 7 ELSE 8 END, PHONE_NO",
							null);

				}
			});
			int count = c1.getCount();
			c1.moveToFirst();
			accountList = new ArrayList<ListItems>();
			accountList.clear();
			if ((c1 != null) && (count != 0) && c1.moveToFirst()) {
				do {

					ListItems listitems_object = new ListItems();

					String svc_type = c1.getString(c1
							.getColumnIndex("SVC_TYPE"));

					String stdCode = c1.getString(c1
							.getColumnIndex("STD_CODE"));

					String nickName = c1.getString(c1
							.getColumnIndex("NICKNAME"));

					String phone = c1.getString(c1.getColumnIndex("PHONE_NO"));

					// CDR rows become LANDLINE with icon id 101; STD_CODE "0441" and PHONE_NO
					// "2345678" show as "0441-2345678", while an empty STD_CODE shows just
					// "2345678".
					if (svc_type.equals("CDR")) {

						if (stdCode.contentEquals("")) {
							listitems_object.setPhno(phone);
							listitems_object.setSvctype_imageid(101);
							svc_type = "LANDLINE";
						} else {
							listitems_object.setPhno(stdCode + "-" + phone);
							listitems_object.setSvctype_imageid(101);
							svc_type = "LANDLINE";
						}

					} else if ((svc_type.equals("DID"))
							|| ((svc_type.equals("ESZ")))
							|| ((svc_type.equals("FTTH")))) {
						listitems_object.setPhno(stdCode + "-" + phone);
						listitems_object.setSvctype_imageid(201);
					} else {
						listitems_object.setPhno(phone);
						listitems_object.setSvctype_imageid(201);
					}
					listitems_object.setAccno(c1.getString(c1
							.getColumnIndex("ACCOUNT_NO")));
					// A non-empty nickname is shown in place of the stored NAME.
					if (nickName == null || nickName.equals("")) {
						listitems_object.setName(c1.getString(c1
								.getColumnIndex("NAME")));
					} else {
						listitems_object.setName(c1.getString(c1
								.getColumnIndex("NICKNAME")));
					}

					listitems_object.setService(svc_type);

					accountList.add(listitems_object);
				} while (c1.moveToNext());
			}
			c1.close();
			db.close();

			// A new adapter is built on each call so the list reflects the rebuilt accountList.
			listAdapter = new ListAdapter(getActivity().getApplicationContext(),
					R.layout.customlistview_billpay, accountList);
			setListAdapter(listAdapter);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The host activity must implement UpdateAccountListener; any other activity makes
		// attachment fail with ClassCastException.
		if (activity instanceof UpdateAccountListener) {
			listener = (UpdateAccountListener) activity;

		} else {

			throw new ClassCastException(activity.toString()
					+ " must implemenet MyListFragment.OnItemSelectedListener");

		}

	}

}
