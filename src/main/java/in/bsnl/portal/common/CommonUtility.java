/*
 * Static helpers shared across the app's activities: a single progress dialog, dd-MM-yyyy date
 * parsing, SharedPreferences reads and writes for login, profile and reminder flags, keyboard and
 * double-tap guards, dialog button styling and an app-version dialog. showProgressDialog stores
 * its dialog in the static progressDialog field, and cancelProgressDailog closes whichever dialog
 * that field holds, so a second show replaces the reference. Each preference method reopens its
 * own file and overwrites the shared sharedPreferences and editor fields, so those fields only
 * reflect the last file touched. Saving user credentials also copies mobile number, username and
 * circle into a separate profile file.
 */
package in.bsnl.portal.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import in.bsnl.portal.abhi.Log;
import in.bsnl.portal.bsnlportal.AccountsActivity;
import in.bsnl.portal.bsnlportal.BillPayActivity;
import in.bsnl.portal.bsnlportal.ComplaintsActivity;
import in.bsnl.portal.bsnlportal.PrepaidInActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.bsnlportal.UsageActivity;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.utilitypojo.UserPreference;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtility
{

	private static final String       TAG             = CommonUtility.class.getName();
	/**
	 * Holds the dialog from the latest showProgressDialog call; it is null until the first call,
	 * and each later call replaces it.
	 */
	public static ProgressDialog      progressDialog;
	/**
	 * Reassigned by every preference method before use, so no method depends on what an earlier
	 * call left here.
	 */
	public static SharedPreferences   sharedPreferences;
	public static SharedPreferences.Editor  editor;
	/**
	 * Filled by aboutusinfoDialog from the package's versionName; if the package lookup fails, it
	 * keeps its previous value, which is null on first use.
	 */
	public static String              version;
	public static boolean             debugModeEnabled = false;
	public static final int           CLICK_THERSHOLD = 5;
	public static long                lastClickedTime;
	/**
	 * Reset to zero each time the about dialog opens; no other method in this class changes it.
	 */
	public static int clickCounter;

	/**** To display toast message  ****/
	public static void showToastMessage(Context context, String message)
	{
		Toast mainToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		// Centres the toast with zero x and y offsets instead of using the default bottom
		// position.
		mainToast.setGravity(Gravity.CENTER, 0, 0);
		mainToast.show();
	}

	/**** To display ProgressDialog Box  ****/
	public static void showProgressDialog(Context pContext, String message)
	{
		// The cast requires an Activity, so any other Context type throws ClassCastException; a
		// finishing activity gets no dialog at all.
		if (pContext != null && !((Activity) pContext).isFinishing())
		{
			progressDialog = new ProgressDialog(pContext);
			progressDialog.setMessage(message);
			progressDialog.setCancelable(false);
			progressDialog.show();
			// The dialog is shown non-cancelable and then switched to cancelable, so the back key
			// can still close it and trigger the listener below.
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface arg0)
				{
					if (progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
				}
			});

			// The Cancel button dismisses through the static field rather than the callback's
			// dialog argument, so it acts on whatever dialog the field holds when clicked.
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if (progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
				}
			});
		}
	}

	/**** To check date w.r.t. Date Format  ****/
	public static boolean isDateValid(String date)
	{
		try
		{
			DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
			// Strict parsing rejects impossible dates. For example, "31-02-2020" fails instead of
			// rolling over to 2 March.
			df.setLenient(false);
			// DateFormat.parse(String) only needs a valid prefix, so "12-05-2020abc" still returns
			// true; a null argument throws, and the catch turns that into false.
			df.parse(date);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**** To return Valid date which is in Date Format (dd-mm-yyyy)  ****/
	public static Date getValidDate(String date)
	{
		try
		{
			DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
			df.setLenient(false);
			// Uses the same strict rules as isDateValid and returns midnight of that day in the
			// default time zone; any parse failure, including null input, returns null, so callers
			// must check for null.
			return df.parse(date);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**** Cancel ProgressDialog  ****/
	public static void cancelProgressDailog(Context context)
	{
		try
		{
			// The null check covers calls made before any dialog was shown. cancel() also fires
			// the OnCancelListener registered in showProgressDialog, and any exception is ignored.
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.cancel();
			}
		}
		catch (Exception e)
		{

		}
	}
	
	/**** Save mobile number to Shared Pref ****/
	
	public static void saveMobileNumber(Context context, String mobileno)
	{
		sharedPreferences = context.getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		editor.putString("contactno", mobileno);
		// apply() queues an asynchronous write, and the following commit() writes synchronously,
		// so the value is on disk when the method returns.
		editor.apply();
		editor.commit();
	}

	/**** Get mobile number from Shared Pref  ****/
	public static String getMobileNumber(Context context)
	{
		sharedPreferences = context.getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
		// Returns null when saveMobileNumber has never run or after removeAutoLogin has cleared
		// the file.
		String mobileno = sharedPreferences.getString("contactno", null);
		return mobileno;
	}

	/****  Save usercredential largely in two places one is for Auto login mobileno typically user
	 * entered login id or email id and password  ****/
	public static void saveUserCredentialToSharedPreference(Context context, UserPreference userPreference)
	{
		sharedPreferences = context.getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		// The username is stored under both "emailid" and "username", so the two keys always hold
		// the same value after this call.
		editor.putString("emailid", userPreference.getUsername());
		editor.putString("username", userPreference.getUsername());
		editor.putString("password", userPreference.getPassword());
		editor.putString("customername", userPreference.getCustomerName());
		editor.putBoolean("isautologin", userPreference.isOnAutoLogin());
		editor.putString("circle", userPreference.getCircleCode());
		editor.putString("mobileno", userPreference.getMobileNo());
		editor.putString("userid", userPreference.getUserID());
		editor.apply();
		// Mirrors three of the fields into the separate profile file, which removeAutoLogin does
		// not clear.
		saveProfileUserCredentialToSharedPreference(context, userPreference.getMobileNo(), userPreference.getUsername(),
				userPreference.getCircleCode());
	}

	/****  Check user credentials here value stored during user login ****/
	public static UserPreference getUserCredentialFromSharedPreference(Context context)
	{
		UserPreference userPreference = new UserPreference();
		sharedPreferences = context.getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
		// Missing keys come back as null strings and as false for auto-login, so a cleared file
		// yields an all-null UserPreference rather than null.
		userPreference.setUsername(sharedPreferences.getString("username", null));
		userPreference.setPassword(sharedPreferences.getString("password", null));
		userPreference.setCustomerName(sharedPreferences.getString("customername", null));
		userPreference.setOnAutoLogin(sharedPreferences.getBoolean("isautologin", false));
		userPreference.setCircleCode(sharedPreferences.getString("circle", null));
		userPreference.setUserID(sharedPreferences.getString("userid", null));
		userPreference.setMobileNo(sharedPreferences.getString("mobileno", null));
		return userPreference;
	}

	/**** Clear stored login credentials  ****/
	public static void removeAutoLogin(Context context)
	{
		sharedPreferences = context.getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		editor.remove("username");
		editor.remove("password");
		// clear() in the same editor is applied before the removals, so the whole main file is
		// emptied on apply, including circle, contactno and userid, not just the two removed keys.
		editor.clear();
		editor.apply();
	}

	/**** Set New Font from Asset ****/
	public static Typeface setNewFont(Context context, String filename)
	{
		// The filename is a path relative to the app's assets folder.
		return Typeface.createFromAsset(context.getAssets(), filename);
	}

	/**** Hide keyboard after user enters login details ****/
	public static void hideKeyboard(Activity context)
	{
		try
		{
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// getCurrentFocus() returns null when no view has focus; the resulting exception is
			// caught and printed, and the keyboard stays open.
			imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**** Disable the focused view for two seconds to prevent double clicks ****/
	public static void disableFor2Sec(Activity context)
	{
		try
		{
			// When nothing has focus, view is null and setEnabled throws; the catch then leaves
			// every view enabled.
			final View view = context.getCurrentFocus();
			view.setEnabled(false);
			// new Handler() binds to the calling thread's Looper, so this must run on a thread
			// that has one, normally the main thread; the view is re-enabled 2000 ms later.
			new Handler().postDelayed(new Runnable()
			{
				public void run()
				{
					view.setEnabled(true);
				}
			}, 2000L);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**** Disable the given view for two seconds ****/
	public static void disableFor2Sec(final View view)
	{
		try
		{
			// Same two-second disable as the Activity overload, but for an explicit view, so it
			// works even when the view has no focus.
			view.setEnabled(false);
			new Handler().postDelayed(new Runnable()
			{
				public void run()
				{
					view.setEnabled(true);
				}
			}, 2000L);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**** Save circle to Shared Preference  ****/
	public static void saveCircle(Context context, String circle)
	{
		sharedPreferences = context.getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		// Uses the same "circle" key that saveUserCredentialToSharedPreference writes, so
		// whichever method runs last wins.
		editor.putString("circle", circle);
		editor.apply();
		editor.commit();
	}

	/*** Get circle from Shared Preference  ****/
	public static String getCircle(Context context)
	{
		sharedPreferences = context.getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
		String circle = sharedPreferences.getString("circle", null);
		return circle;
	}

	/*** Save profile contact, email and circle to sharedPreference ***/
	public static void saveProfileUserCredentialToSharedPreference(Context context, String contactno, String emailid,
			String circle)
	{
		// A separate file from the main one, so these values survive removeAutoLogin's clear().
		sharedPreferences = context.getSharedPreferences("CONTACT_PREFERENCE",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		editor.putString("profilecontactno", contactno);
		editor.putString("profileemailid", emailid);
		editor.putString("profilecircle", circle);
		editor.apply();
		editor.commit();
	}

	/*** Check current activity and display plus icon in action bar ****/
	public static void actionBarPlusIconVisibilityControl(Activity activity)
	{
		// Only these six activity types get the menu change; any other activity is left untouched.
		if (activity instanceof BillPayActivity)
		{
			BillPayActivity mActivity = (BillPayActivity) activity;
			if (mActivity != null)
				mActivity.changeMenuVisibility(true);
		}
		else if (activity instanceof AccountsActivity)
		{
			AccountsActivity mActivity = (AccountsActivity) activity;
			if (mActivity != null)
				mActivity.changeMenuVisibility(true);
		}
		else if (activity instanceof RechargeActivity)
		{
			RechargeActivity mActivity = (RechargeActivity) activity;
			if (mActivity != null)
				mActivity.changeMenuVisibility(true);
		}
		else if (activity instanceof ComplaintsActivity)
		{
			ComplaintsActivity mActivity = (ComplaintsActivity) activity;
			if (mActivity != null)
				mActivity.changeMenuVisibility(true);
		}
		else if (activity instanceof UsageActivity)
		{
			UsageActivity mActivity = (UsageActivity) activity;
			if (mActivity != null)
				mActivity.changeMenuVisibility(true);
		}

		else if (activity instanceof PrepaidInActivity)
		{
			PrepaidInActivity mActivity = (PrepaidInActivity) activity;
			if (mActivity != null)
				mActivity.changeMenuVisibility(true);
		}

	}

	/*** Display alert dialog buttons change look and feel  ****/
	public static void changeStyleOfAlertDialogButtons(final AlertDialog alertDialog, final Activity activity)
	{
		// Dialog buttons exist only once the dialog is shown, so the colours are set in the show
		// listener; both a negative and a positive button must be defined, or getButton returns
		// null and setTextColor throws. This listener replaces any show listener set earlier on
		// the dialog.
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog)
			{
				alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
						.setTextColor(activity.getResources().getColor(R.color.button_color));
				alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
						.setTextColor(activity.getResources().getColor(R.color.button_color));

			}
		});
	}

	/*** Display progress dialog buttons change look and feel  ****/
	public static void changeStyleOfProgressDialogButtons(final ProgressDialog progressDialog, final Activity activity)
	{
		// Same approach as for AlertDialog, and it has the same requirement that both buttons
		// exist when the dialog appears.
		progressDialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog)
			{
				progressDialog.getButton(ProgressDialog.BUTTON_NEGATIVE)
						.setTextColor(activity.getResources().getColor(R.color.button_color));
				progressDialog.getButton(ProgressDialog.BUTTON_POSITIVE)
						.setTextColor(activity.getResources().getColor(R.color.button_color));

			}
		});
	}
	/**
	 * 
	 *function to show the app version details
	 */
	public static void aboutusinfoDialog(Context activity) {
		clickCounter = 0;
		Log.i(TAG, "111111111111111");
		try {
			// Reads the versionName of the running package; the lookup of its own package name is
			// the only source for the version text.
			version = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionName;
			System.out.println("verbame234" + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		LayoutInflater inflater = LayoutInflater.from(activity);
		View appInfoLayout = inflater.inflate(R.layout.aboutus_dialog, null);
		TextView appVersionTxtv = (TextView) appInfoLayout
				.findViewById(R.id.app_version_textview);
		TextView sdkVersionTxtv = (TextView) appInfoLayout
				.findViewById(R.id.sdk_version_textview);
		ImageView aboutusLogo = (ImageView) appInfoLayout
				.findViewById(R.id.bsnl_imageview);
		ImageView closeImageView = (ImageView) appInfoLayout
				.findViewById(R.id.imageView_close);

		// The label comes from the app_version_text string resource, followed by a space and the
		// version.
		appVersionTxtv.setText(activity
				.getString(R.string.app_version_text) + " " + version);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(appInfoLayout);
		final AlertDialog alertDialog = builder.create();
		// The close listener is attached after show(), which is fine because a click can only
		// happen once the dialog is on screen.
		alertDialog.show();

		closeImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// cancel() closes the dialog and fires any cancel listener; none is registered
				// here.
				alertDialog.cancel();

			}
		});
	}  
	/**
	 * Stores one boolean per user id in the "first_login" file, using the id itself as the key, so
	 * each user on the device has its own flag.
	 */
	public static void setFirstTimeLoginInSameDevice(Context context, String userid)
	{
		Log.i(TAG, "userid value ::" + userid);
		sharedPreferences = context.getSharedPreferences("first_login", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		editor.putBoolean(userid, true);
		editor.apply();
	}

	/**
	 * Returns true only after setFirstTimeLoginInSameDevice has stored this id, and false for any
	 * id never marked.
	 */
	public static boolean getFirstTimeLoginInSameDevice(Context context, String userid)
	{
		sharedPreferences = context.getSharedPreferences("first_login", Context.MODE_PRIVATE);
		boolean isFirstTime = sharedPreferences.getBoolean(userid, false);
		Log.i(TAG, "returned value ::" + isFirstTime);
		return isFirstTime;
	}

	/**
	 * Nothing in this class resets this flag, so once it is set, getFlagFirstTimeAppOpen returns
	 * true for the rest of the install.
	 */
	public static void setFlagFirstTimeAppOpen(Context context)
	{
		sharedPreferences = context.getSharedPreferences("FIRST_TIME",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		editor.putBoolean("firsttime", true);
		editor.apply();
	}

	public static boolean getFlagFirstTimeAppOpen(Context context)
	{
		sharedPreferences = context.getSharedPreferences("FIRST_TIME",
				Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("firsttime", false);
	}

	/**
	 * Each profile-prompt flag lives in its own preference file, and every read defaults to false
	 * when unset.
	 */
	public static void setNoThanksMyProfileFlag(Context context, boolean flagNoThanksMyProfile)
	{
		sharedPreferences = context.getSharedPreferences("no_thanks", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		editor.putBoolean("nothanks", flagNoThanksMyProfile);
		editor.apply();

	}

	public static boolean checkNoThanksMyProfileFlag(Context context)
	{
		sharedPreferences = context.getSharedPreferences("no_thanks", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("nothanks", false);
	}

	public static void setRemindMeLaterMyProfileFlag(Context context, boolean flagRemindMeLater)
	{
		sharedPreferences = context.getSharedPreferences("remind_me_later",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		editor.putBoolean("remindmelater", flagRemindMeLater);
		editor.apply();
	}

	public static boolean checkRemindMeLaterMyProfileFlag(Context context)
	{
		sharedPreferences = context.getSharedPreferences("remind_me_later",
				Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("remindmelater", false);
	}

	/**
	 * Returns 0 when saveRemindMeLaterDay has never run; the month getter does the same.
	 */
	public static int getRemindMeLaterDay(Context context)
	{
		sharedPreferences = context.getSharedPreferences("remind_me_later_day",
				Context.MODE_PRIVATE);
		return sharedPreferences.getInt("day", 0);
	}

	public static int getRemindMeLaterMonth(Context context)
	{
		sharedPreferences = context.getSharedPreferences("remind_me_later_day",
				Context.MODE_PRIVATE);
		return sharedPreferences.getInt("month", 0);
	}

	/**
	 * Day and month are written in one edit, so a single apply() stores them together.
	 */
	public static void saveRemindMeLaterDay(Context context, int currentDay, int currentMonth)
	{
		sharedPreferences = context.getSharedPreferences("remind_me_later_day",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		editor.putInt("day", currentDay);
		editor.putInt("month", currentMonth);
		editor.apply();
	}
	/**
	 * Returns whatever ConnectionDetector.isConnectingToInternet reports; the if/else only
	 * converts the boxed Boolean to a primitive.
	 */
	public static boolean checkNetworkConnection(Context context) {

		ConnectionDetector cd = new ConnectionDetector(context);
		Boolean isInternetPresent = cd.isConnectingToInternet();
		if(isInternetPresent){
			return true;
		}else{
			return false;

		}
	}

}
