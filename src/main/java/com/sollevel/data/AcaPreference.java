/*
 * Persists account-related state in one private SharedPreferences file: UI state, a domain list,
 * deactivation flag, client base version, profile id and non-ACA credentials. Every accessor opens
 * the file through getACAPref, and every setter writes with a synchronous commit. The non-ACA
 * password is encrypted with an AES key kept in the same file as Base64. getNonAcaSecretKey
 * creates that key on first use and shares it between the encrypt and decrypt paths, so clearing
 * the file also discards the key.
 */
package com.sollevel.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.sollevel.util.EncryptionUtil;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.util.ArrayList;

public class AcaPreference{
	private static final String TAG = "OM.AcaPreference";
	public final static String ACA_STATE_PREF = "aca_state_pref";
	private static final String ACA_UI_STATE = "aca_ui_state";
	private static final String ACA_DOMAIN_LIST_SIZE = "aca_domain_list_size";
	private static final String CLIENT_BASE_VERSION ="client_base_version";
	private static final String ACA_DEACTIVATED = "aca_deactivated";
	//Persist the non aca prefix,username, domain and password
	private static final String NON_ACA_PREFIX = "non_aca_prefix";
	private static final String NON_ACA_USEROPTION = "non_aca_useroption";
	private static final String NON_ACA_USERNAME = "non_aca_username";
	private static final String NON_ACA_DOMAIN = "non_aca_domain";
	
	//Encryption key for Non ACA 
	private static final String NON_ACA_PWD_ENC_KEY = "non_aca_pwd_enc_key";
	//ACA profile id
	private static final String PROFILE_ID = "profile_id";
	

		
	/**
	 * Removes every key in the file, including the password key, so the next saveNonAcaCredentials
	 * generates a fresh one.
	 */
	public static void clearPref(Context context){
		SharedPreferences.Editor editor = getACAPref(context).edit();
		editor.clear();
		editor.commit();
	}
	
	public static int getAcaUIState(Context context) {
		return getACAPref(context).getInt(ACA_UI_STATE, 0);
	}
	
	public static void setAcaUIState(Context context, int state) {
		SharedPreferences.Editor ed = getACAPref(context).edit();
		ed.putInt(ACA_UI_STATE, state);
		ed.commit();
	}
	/**
	 * Rebuilds the list from ACA_DOMAIN_LIST_SIZE and the indexed keys domainList_0 to
	 * domainList_(size-1). A missing entry becomes a null element, and a size of 0 gives an empty
	 * list.
	 */
	public static ArrayList<String> getAcaDomainList(Context context){
		ArrayList<String> list = new ArrayList<String>();
		SharedPreferences prefs = getACAPref(context);
		int size = prefs.getInt(ACA_DOMAIN_LIST_SIZE, 0);
		for(int i = 0; i < size; i++){
			list.add(prefs.getString("domainList_" + i, null));
		}

		return list;
	}	
	/**
	 * Writes the count plus one key per element. Entries beyond a smaller new size stay in the
	 * file but are never read back, since the getter stops at the stored size. For example, saving
	 * three domains and then one leaves domainList_1 and domainList_2 behind, while
	 * getAcaDomainList returns one element.
	 */
	public static void setAcaDomainList(Context context, ArrayList<String> domainList){
		SharedPreferences.Editor editor = getACAPref(context).edit();
		if(domainList != null){
			editor.putInt(ACA_DOMAIN_LIST_SIZE, domainList.size());
			for(int i = 0; i < domainList.size(); i++){
				editor.remove("domainList_" + i);
				editor.putString("domainList_" + i, domainList.get(i));
			}
		}else
			editor.putInt(ACA_DOMAIN_LIST_SIZE, 0);
		editor.commit();
	}
	
	private static SharedPreferences getACAPref(Context context) {
		return context.getSharedPreferences(ACA_STATE_PREF, Context.MODE_PRIVATE);
	}
	
	
	//Non ACA credentials	
	public static void saveNonAcaCredentials(Context context,String prefix,String userName, String domain,String password){
		SharedPreferences.Editor editor= getACAPref(context).edit();
		editor.putString(NON_ACA_PREFIX, prefix);
		editor.putString(NON_ACA_USERNAME, userName);
		editor.putString(NON_ACA_DOMAIN, domain);
		// The password is stored in encrypted form under NON_ACA_USEROPTION, while the prefix,
		// user name and domain stay plain.
		String cipheredData = encryptNonAcaCred(context,password);
		editor.putString(NON_ACA_USEROPTION, cipheredData);
		editor.commit();
	}
	
	public static String getNonAcaPrefix(Context context){
		return getACAPref(context).getString(NON_ACA_PREFIX, "");
	}
	
	public static String getNonAcaUserName(Context context){
		return getACAPref(context).getString(NON_ACA_USERNAME, "");
	}
	
	
	public static String getNonAcaDomain(Context context){
		return getACAPref(context).getString(NON_ACA_DOMAIN, "");
	}
	
	public static String getNonAcaPwd(Context context){
		// An absent value is passed to decryption as an empty string.
		String result = getACAPref(context).getString(NON_ACA_USEROPTION, "");
		return decryptNonAcaCred(context,result);
	}
	
	// Returns the stored key, generating one if missing, and always persists it
	private static String getNonAcaSecretKey(Context context){
		SharedPreferences.Editor editor;
		String base64Key = getACAPref(context).getString(NON_ACA_PWD_ENC_KEY, null);
		try{
			// A key is generated only when none is stored yet; otherwise the stored one is reused,
			// so all saves and reads share one key.
			if(StringUtil.isNullOrEmpty(base64Key))
				base64Key = EncryptionUtil.getAESKey();			
		}catch(Exception e){
			// If generation throws, the exception is logged and the finally block still writes
			// whatever base64Key holds, which is null when no key existed.
			Log.e(TAG, e.getMessage());
		}finally{
			editor= getACAPref(context).edit();
			editor.putString(NON_ACA_PWD_ENC_KEY, base64Key);
			editor.commit();
		}
		return base64Key;
	}

	private static String encryptNonAcaCred(Context context,String data){
	// The key is passed to encryption as its Base64 string.
	String key =getNonAcaSecretKey(context);
		String cipheredData = EncryptionUtil.encryptDataUsingAES(key, data);
		return cipheredData ;
	}
	
	private static String decryptNonAcaCred(Context context, String cipheredData){
		// Decryption receives the raw key bytes decoded from the same Base64 string that
		// encryption used.
		byte base64Code[] = Base64.decode(getNonAcaSecretKey(context), Base64.DEFAULT);
		String decryptedData = EncryptionUtil.decryptDataUsingAES(base64Code, cipheredData);
		return decryptedData;
	}
	
	/**
	 * Set the deactivation state and client base version together.
	 * @param context the context
	 * @param deactivationState true if deactivated; false otherwise
	 * @param clientBaseVersion the version of the client base
	 */
	public static void setAcaDeactivationStateAndVersion(Context context, Boolean deactivationState, 
			int clientBaseVersion){
		SharedPreferences.Editor editor= getACAPref(context).edit();
		// Both values go into one editor, so a single commit stores them together.
		editor.putBoolean(ACA_DEACTIVATED, deactivationState);
		editor.putInt(CLIENT_BASE_VERSION, clientBaseVersion);
		editor.commit();
	}
	
	/**
	 * Save the client base version to shared preference
	 */
	public static void saveClientBaseVersion(Context context, int version){
		SharedPreferences.Editor editor= getACAPref(context).edit();
		editor.putInt(CLIENT_BASE_VERSION, version);
		editor.commit();
	}
	
	/**
	 * Get client base version from shared preference
	 */
	public static int getClienBaseVersion(Context context){
		return getACAPref(context).getInt(CLIENT_BASE_VERSION, 0);
	}

	/**
	 * ACA specific: Sets true if device has been de-activated or false otherwise.
	 */
	public static void setAcaDeactivated(Context context, boolean deactivated){
		SharedPreferences.Editor edit= getACAPref(context).edit();
		edit.putBoolean(ACA_DEACTIVATED, deactivated);
		edit.commit();
	}
	
	/**
	 * Gets the deactivation state of ACA
	 */
	public static boolean getAcaDeactivated(Context context){
		return getACAPref(context).getBoolean(ACA_DEACTIVATED, false);
	}
	
	
	/**
	 * Saving the profile id in shared preferences
	 */
	public static void setProfileId(Context context, String currentProfileId){
		SharedPreferences.Editor edit = getACAPref(context).edit();
		edit.putString(PROFILE_ID, currentProfileId);
		edit.commit();
	}
	
	/**
	 * Get the profile Id from shared preferences
	 */
	public static String getProfileId(Context context) {
		return getACAPref(context).getString(PROFILE_ID,"");
	}
}
