/*
 * Gives an app one entry point for account, contact, profile, logging and server operations.
 * Settings are read and written through IAmLiveDao, server requests go out through a
 * SignalingClient instance, and profile and connection work goes through a CallController
 * instance. The methods share static state in AppConfig: several of them reload clientCode from
 * the stored brand pin before sending, and the notificationsEnabled flag, which
 * updateServerDetails sets, makes getLoginstatus clear the stored login flag. Contact changes are
 * written locally first, sent to the server only when logged in, and then announced by a local
 * broadcast. Many methods catch every exception and return false or null instead of throwing.
 */
package com.ca.wrapper;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSEvents;
import com.ca.Utils.CSExplicitEvents;
import com.ca.dao.CSAppDetails;
import com.ca.dao.CSExplicitEventReceivers;
import com.calbelia.common.AppConfig;
import com.calbelia.common.CommonUtils;
import com.calbelia.db.IAmLiveDao;
import com.calbelia.response.CallController;
import com.calbelia.response.SignalingClient;
import com.calbelia.services.CACommonService;
import com.calbelia.services.InstanceIdHandler;
import com.calbelia.services.PushMessageHandler;
import com.calbelia.storage.ConnectionHelper;
import com.calbelia.storage.MediaTransferManager;
import com.google.firebase.messaging.RemoteMessage;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class CSClient {

	/**
	 * Used here for init and updateProfilePic; syncNativeContacts goes through
	 * AppConfig.callController instead of this field.
	 */
	private CallController IAmLiveCoreObj = new CallController();
	/**
	 * Sends the account, contact, block, profile and PSTN requests, and the wrappers below mostly
	 * pass its boolean result straight back.
	 */
	private SignalingClient IAmLiveCoreSendObj  = new SignalingClient();

	/**
	 * True only when setings_loginstatus is exactly "1". While AppConfig.notificationsEnabled is
	 * set, each call also writes "0" back to that setting and returns false, so later callers see
	 * logged out too.
	 */
	public static boolean getLoginstatus() {
		boolean isLoggedIn = (IAmLiveDao.getSettingString("setings_loginstatus").equals("1")) ? true : false;
		if (AppConfig.notificationsEnabled) {
			IAmLiveDao.updateSettingValue("setings_loginstatus", "0");
			isLoggedIn = false;
		}
		return isLoggedIn;
	}


	/**
	 * Derived only from AppConfig.notificationsEnabled, with no network probe: true when the flag
	 * is clear, false when it is set.
	 */
	private boolean getNetworkstatus() {
		try {
			if (AppConfig.notificationsEnabled)
				return false;
			else
				return true;
		} catch (Exception ex) {
			return false;
		}
	}

	public static String getVersion() {
		return "1.4.0.2";
	}

	/**
	 * clientCode is reloaded from the stored brand pin first, so activation uses the currently
	 * saved brand even if the static field held something else.
	 */
	public boolean activate(String activationcode, String passcode) {
		try {
			AppConfig.clientCode = IAmLiveDao.getSettingString("setings_brandpin");
			return IAmLiveCoreSendObj.activate(activationcode,passcode, AppConfig.clientCode);
		} catch(Exception ex) {
			return false;			
		}

	}

	public boolean addContact(String Name, String Number, int Type) {
		try {
			String thisNumber;

			// A number that already exists, or that equals the user's own stored number, is
			// rejected with false before anything is inserted.
			Cursor contacts = IAmLiveDao.getContactByNumber(Number);
			int count = contacts.getCount();
			contacts.close();
			thisNumber = IAmLiveDao.getSettingString("setings_phoneNumber");

			if ((count > 0) || thisNumber.equals(Number))
				return false;


			ContentValues contactDetails = new ContentValues();
			// nextInt(100_000_000) yields 0 to 99,999,999, so the stored contact_id falls in 1 to
			// 100,000,000.
			Random r = new Random();  int i1 = r.nextInt(100_000_000) + 1;

			contactDetails.put("contact_id", i1);
			contactDetails.put("contact_name", Name);
			contactDetails.put("contact_number", Number);
			contactDetails.put("isAppContact", 0);
			contactDetails.put("rawnumber", Number);
			contactDetails.put("isdirectcontact", 1);
			contactDetails.put("contacttype", Type);
			// Records whether the user was logged in at insert time. getLoginstatus is called
			// again just below, and each call can reset the stored flag when notificationsEnabled
			// is set.
			contactDetails.put("isacinquired", getLoginstatus() ? 1 : 0);

			IAmLiveDao.insertContact(contactDetails);
			if (getLoginstatus()) {
				ArrayList<String> contactList = new ArrayList<String>();
				contactList.add(Number);
				// The list holds exactly one number, so this loop runs once: addContacts with the
				// given Type, then syncContacts for that number.
				for (String number : contactList) {
					IAmLiveCoreSendObj.addContacts(contactList, Type);
					IAmLiveCoreSendObj.syncContacts(contactList);
				}
				contactList.clear();
			}

			// notify listeners that the contact table changed
			Intent intent = new Intent(CSEvents.CSCONTACTS_CONTACTSUPDATED);
			// The broadcast comes after the insert, so if it throws, the catch returns false even
			// though the row is already stored.
			LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);

			return true;
		} catch(Exception ex) {
			ex.printStackTrace();
			return false;			
		}	
	}
	
	public boolean blockUser(String Number) {
		try{
			return IAmLiveCoreSendObj.blockUser(Number);
		} catch(Exception ex) {
			return false;			
		}	
	}

	/**
	 * Only contacts whose contacttype is non-zero can be removed; an unknown number or a type 0
	 * contact returns false and nothing changes.
	 */
	public boolean deleteContact(String Number) {
		Cursor contacts = null;
		try {		
			contacts = IAmLiveDao.getContactByNumber(Number);

			if (contacts.getCount() <= 0) {
				contacts.close();
				return false;
			}

			// Only the first matching row is examined when several share the number.
			contacts.moveToNext();

			if (contacts.getInt(contacts.getColumnIndexOrThrow("contacttype")) == 0) {
				contacts.close();
				return false;
			}

			// The local row goes first. When logged in, the server is told immediately; otherwise
			// the number is marked pending delete.
			IAmLiveDao.deleteContact(Number);
			if (getLoginstatus()) {
				IAmLiveCoreSendObj.deleteContact(Number);
			} else {
				IAmLiveDao.updateContactPendingDelete(Number, 1);
			}

			// notify listeners that the contact table changed
			Intent intent = new Intent(CSEvents.CSCONTACTS_CONTACTSUPDATED);
			LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);

			contacts.close();
		} catch (Exception ex) {
			// The failure may come after the query succeeded, so the cursor is closed on this path
			// as well.
			if (contacts != null) contacts.close();
			ex.printStackTrace();
			return false;
		}

		// Reached only when no exception was caught.
		return true;
	}


	
	/**
	 * Clears the stored picture paths and bytes for the self profile's picture id, then sends the
	 * profile with its current name and presence and an empty picture path. With no self profile
	 * row, every value stays an empty string and the clearing calls run with an empty id.
	 */
	public void deleteProfilePhoto() {

		Cursor SelfProfile;
		String sUserName = "", sProfileId = "", sPresence = "", sRemoteNum = "";
		
		try{		
			SelfProfile = CSDataProvider.getSelfProfileCursor();
			
			if(SelfProfile.getCount()>0){
				SelfProfile.moveToNext();
				sUserName = SelfProfile.getString(SelfProfile.getColumnIndexOrThrow("sUserName"));
				sPresence = SelfProfile.getString(SelfProfile.getColumnIndexOrThrow("sPresenceStatusMsg"));
				sProfileId = SelfProfile.getString(SelfProfile.getColumnIndexOrThrow("sProfilePicId"));
				sRemoteNum = SelfProfile.getString(SelfProfile.getColumnIndexOrThrow("sUserId"));
				
			}
			SelfProfile.close();			
			
			MediaTransferManager.release(sProfileId);
			IAmLiveDao.updateImageField(sProfileId,"imagefilepath", "");
			IAmLiveDao.updateImageField(sProfileId,"imagefilethumbnailpath", "");
			IAmLiveDao.updateImageData(sProfileId,"imagedata", new byte[0]);
			
			IAmLiveCoreObj.updateProfilePic(sUserName, sPresence, "","contact","",0);			
			
		} catch(Exception ex) {
			ex.printStackTrace();			
		}	
	}
	
	/**
	 * Turning on stores the auto-read flag and the region derived from the numeric country code,
	 * for example 44 gives "GB", and starts a sync only when logged in. Turning off just clears
	 * the flag.
	 */
	public boolean enableNativeContacts(boolean turnon, int countryCode) {
		try {
			if (turnon) {
				IAmLiveDao.updateSettingInt("native_contacts_auto_read", 1);
				AppConfig.defaultRegion = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(countryCode);
				IAmLiveDao.updateSettingValue("setings_region", AppConfig.defaultRegion);
				if (getLoginstatus())
					syncNativeContacts(countryCode);
			} else {
				IAmLiveDao.updateSettingInt("native_contacts_auto_read", 0);
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}

	/**
	 * Formats the number with the given region, then drops every character except digits and '+',
	 * so spaces, dashes and parentheses go while a leading '+' stays. A null result from the
	 * formatter or any exception gives null.
	 */
	public String getInternationalFormatNumber(String phone, String countryCode) {
		try {
			String number = CommonUtils.formatPhoneNumberWithRegion(phone, countryCode);
			if (number != null)
				return number.replaceAll("[^0-9+]", "");
			else
				return null;
		} catch (Exception ex) {
			return null;
		}
	}
	
	public boolean getProfile(String UserID) {
		try {
			return IAmLiveCoreSendObj.getProfile(UserID);
		}catch (Exception ex) {
			CallController.logException(ex);
			return false;
		}
	}	

	/**
	 * Replaces any existing file with an empty one, then launches logcat -d, which dumps the
	 * current buffer to that file and exits. exec does not wait, so true means the command was
	 * started, not that the dump is finished.
	 */
	public boolean getRecentLogcat(String LogcatFilePath) {
		try {
			File file;
			System.out.println("startLogCatCapture");
			if (new File(LogcatFilePath).exists()) new File(LogcatFilePath).delete();
			file = new File(LogcatFilePath);
			file.createNewFile();
			String cmd = "logcat -d -f " + file.getAbsolutePath();

			Runtime.getRuntime().exec(cmd);
			System.out.println("startLogCatCapture done");
			return true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * The five stored receivers are passed in the order the constructor's parameters expect; a
	 * lookup failure is logged and yields null.
	 */
	public CSExplicitEventReceivers getRegisteredExplicitEventReceivers() {
		try {
			CSExplicitEventReceivers csExplicitEventReceivers = new CSExplicitEventReceivers(
					IAmLiveDao.getExplicitEventReceiver(CSExplicitEvents.CSUserJoined),
					IAmLiveDao.getExplicitEventReceiver(CSExplicitEvents.CSCallReceiver),
					IAmLiveDao.getExplicitEventReceiver(CSExplicitEvents.CSChatReceiver),
					IAmLiveDao.getExplicitEventReceiver(CSExplicitEvents.CSGroupNotificationReceiver),
					IAmLiveDao.getExplicitEventReceiver(CSExplicitEvents.CSCallMissed)
			);
			return csExplicitEventReceivers;
		} catch(Exception ex) {
			CallController.logException(ex);
			return null;
		}
	}

	public long getTime(){
		return AppConfig.timeSync.getCurrentTime();
	}

		
	/**
	 * Returns at once while init runs on a new thread. Looper.prepare lets init create Handlers on
	 * that thread, and AppConfig.clientCode is read when the thread runs, not when this method is
	 * called.
	 */
	public void initialize(final String hostname, final int port, final CSAppDetails csAppDetails) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				IAmLiveCoreObj.init(hostname, port, AppConfig.clientCode, csAppDetails);
			}
		});
		t.start();
	}

	/**
	 * True only when the stored auto-read setting is exactly 1, as written by enableNativeContacts
	 * or syncNativeContacts.
	 */
	public boolean isnativeContactsCanbeRead(){
		return(IAmLiveDao.getSettingInt("native_contacts_auto_read") == 1);
	}

	/**
	 * The password comes first here but second in the SignalingClient call, so keep the argument
	 * order in mind when changing either side.
	 */
	public boolean login(String Password, String NameOrUserID) {
		try {
			AppConfig.clientCode = IAmLiveDao.getSettingString("setings_brandpin");
			return IAmLiveCoreSendObj.login(NameOrUserID, Password, AppConfig.clientCode);
		}
		catch(Exception ex) {
			return false;
		}
	}

	/**
	 * A new handler is created for each call, and nothing is kept between calls.
	 */
	public void processInstanceID(Context context) {
		InstanceIdHandler instanceIDListener = new InstanceIdHandler();
		instanceIDListener.processInstanceId(context);
	}

	public void processPushMessage(Context context, RemoteMessage message) {
		PushMessageHandler pushHandler = new PushMessageHandler();
		pushHandler.handlePush(context, message);
	}

	public boolean reSendActivationCode(boolean isVoiceCall){
		try {
			return IAmLiveCoreSendObj.resendActivationCode(isVoiceCall);	
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * A null holder returns false. Otherwise six event slots are saved in turn; an exception
	 * partway is logged, the earlier slots stay saved, and true is still returned.
	 */
	public boolean registerExplicitEventReceivers(CSExplicitEventReceivers csExplicitEventReceivers) {

		if (csExplicitEventReceivers == null) return false;

		try {
			IAmLiveDao.saveEventClass(CSExplicitEvents.CSCallMissed, csExplicitEventReceivers.getCSCallMissedReceiver());
			IAmLiveDao.saveEventClass(CSExplicitEvents.CSCallReceiver, csExplicitEventReceivers.getCSCallReceiverReceiver());
			IAmLiveDao.saveEventClass(CSExplicitEvents.CSChatReceiver, csExplicitEventReceivers.getCSChatReceiverReceiver());
			IAmLiveDao.saveEventClass(CSExplicitEvents.CSGroupNotificationReceiver, csExplicitEventReceivers.getCSGroupNotificationReceiverReceiver());
			IAmLiveDao.saveEventClass(CSExplicitEvents.CSUserJoined, csExplicitEventReceivers.getCSUserJoinedReceiver());
			IAmLiveDao.saveEventClass(CSExplicitEvents.CSPromotionalMessage, csExplicitEventReceivers.getCSPromotionalMessage());
		} catch(Exception ex) {
			CallController.logException(ex);
		}

		return true;
	}

	public boolean registerForPSTNCalls() {
		boolean success;
		long sequenceNumber;
		try {
			// A fresh sequence number is drawn for each registration.
			sequenceNumber = CallController.randomId();
			String loginid = IAmLiveDao.getSettingString("setings_username");
			String passcode = IAmLiveDao.getSettingString("setings_password");
			AppConfig.clientCode = IAmLiveDao.getSettingString("setings_brandpin");

			// Uses the stored username and password, with empty strings for the two middle
			// arguments.
			success = IAmLiveCoreSendObj.registerForPSTN(loginid, passcode, "", "", AppConfig.clientCode, sequenceNumber);
		} catch (Exception ex) {
			CallController.logException(ex);
			success = false;
		}
		return success;
	}

	public boolean reset() {
		return IAmLiveDao.resetDatabase();
	}

	/**
	 * Null arguments become empty strings. An empty picture path first clears the stored picture
	 * for the current profile id, as deleteProfilePhoto does, and the profile is then sent with
	 * the given name and presence. Failures in either step are swallowed.
	 */
	public void setProfile(String sUserName, String sPresence, String sProfilePicFile){

		Cursor SelfProfile;
		String sProfileId = "";

		if (sUserName == null)
			sUserName = "";
		if (sPresence == null)
			sPresence = "";
		if (sProfilePicFile == null)
			sProfilePicFile = "";

		try {
			if (sProfilePicFile == null || sProfilePicFile.equals("")) {
				//delete old profile pic
				SelfProfile = CSDataProvider.getSelfProfileCursor();

				if (SelfProfile.getCount() > 0) {
					SelfProfile.moveToNext();
					sProfileId = SelfProfile.getString(SelfProfile.getColumnIndexOrThrow("sProfilePicId"));
				}
				SelfProfile.close();
				MediaTransferManager.release(sProfileId);
				IAmLiveDao.updateImageField(sProfileId, "imagefilepath", "");
				IAmLiveDao.updateImageField(sProfileId, "imagefilethumbnailpath", "");
				IAmLiveDao.updateImageData(sProfileId, "imagedata", new byte[0]);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			IAmLiveCoreObj.updateProfilePic(sUserName ,sPresence, sProfilePicFile, "contact", "", 0);
		}catch (Exception ex) {

		}
	}


	/**
	 * Stores isCallInProgress globally before sending. An OTP is requested for every client code
	 * except the string "99999".
	 */
	public boolean signUp(String Password, String NameOrPhoneNumber, boolean isCallInProgress) {
		try {			
			AppConfig.isCallInProgress = isCallInProgress;
			AppConfig.clientCode = IAmLiveDao.getSettingString("setings_brandpin");
			boolean generateOTP = !(AppConfig.clientCode.equals("99999"));
			return IAmLiveCoreSendObj.signUp(NameOrPhoneNumber, Password, AppConfig.clientCode, generateOTP);
		}catch(Exception ex) {
			return false;			
		}
	}
	
	public boolean startFileLogging(String logFileFolderPath, String logFileName, boolean append) {
		return CallController.startFileLogging(logFileFolderPath, logFileName, append);	
	}

	public boolean startwritingLogcatToFile(String logFileFolderPath,boolean append){
		return CallController.startLogcat(logFileFolderPath,append);
	}

	public boolean stopFileLogging() {
		return CallController.stopFileLogging();	
	}

	public boolean stopwritingLogcatToFile(){
		return CallController.stopLogcat();
	}

	/**
	 * Region, auto-read and a reset of setings_contactsread to "0" are written before the login
	 * check, so they stick even when false is returned. When logged in, the sync runs on a new
	 * thread and true only means it was started.
	 */
	public boolean syncNativeContacts(final int countryCode){
		try {
			AppConfig.defaultRegion = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(countryCode);
			IAmLiveDao.updateSettingValue("setings_region", AppConfig.defaultRegion);
			IAmLiveDao.updateSettingInt("native_contacts_auto_read", 1);
			IAmLiveDao.updateSettingValue("setings_contactsread", "0");
			if (getLoginstatus()) {
				new Thread(new Runnable() {
					public void run() {
						AppConfig.callController.syncContacts();
					}
				}).start();
				return true;
			}
		} catch(Exception ex) {

		}
		return false;
	}
	
	public boolean unBlockUser(String Number) {
		try{
			return IAmLiveCoreSendObj.unblockUser(Number);
		} catch(Exception ex) {
			return false;			
		}	
	}

	/**
	 * csAppDetails must not be null. Only the name and ID are stored, with empty strings for the
	 * other two fields, and the result is always true.
	 */
	public boolean updateAppDetails(CSAppDetails csAppDetails){
		IAmLiveDao.updateAppDetails(csAppDetails.getAppName(), "", csAppDetails.getAppID(),"");
		return true;
	}

	/**
	 * A null new password returns false without contacting the server.
	 */
	public boolean updatePassword(String oldPassWord, String newPassWord) {
		if (newPassWord != null) {
			try {
				return IAmLiveCoreSendObj.updatePassword(oldPassWord, newPassWord);
			} catch (Exception e) {
				return false;
			}
		} else {
			return false;
		}
	}

	public boolean updateServerDetails(String serverip, int serverport) {
		try {
			AppConfig.logger.info("update Server");
			String serverHost; int port;
			ConnectionHelper connectionHelper;
			// A null or empty host switches both host and port to the load balancer values. For
			// example, ("", 5060) stores loadBalancerHost and loadBalancerPort and ignores 5060.
			if (serverip != null && !serverip.equals("")) {
				serverHost = serverip;
			}else{
				serverHost = AppConfig.loadBalancerHost ;
				serverport = AppConfig.loadBalancerPort;
			}

			// With an explicit host, a zero port still falls back to the load balancer port.
			if (serverport != 0) {
				port = serverport;
			}else{
				port = AppConfig.loadBalancerPort;
			}

			IAmLiveDao.updateSettingValue("setings_server", serverHost);
			IAmLiveDao.updateSettingValue("setings_serverport", String.valueOf(port));

			// From here on getLoginstatus clears the stored login and reports false, and
			// getNetworkstatus reports false. The settings are saved before the connection reset
			// so that the reconnect sees the new host and port.
			AppConfig.notificationsEnabled = true;
			connectionHelper = new ConnectionHelper();
			connectionHelper.resetConnection();

			CallController.reconnect();
			AppConfig.logger.info("Server updated");

		} catch (Exception e) {
			return false;
		}
		return true;
	}

}
