/*
 * Gathers shared fixed values: a base address for server calls, a log tag, key names such as
 * isLoggedIn, email and Role, the result words success and failure, and the names of the login,
 * register, forgot-password and change-password operations. Every value is a compile-time
 * constant, so it is copied into any class that uses it.
 */
package in.bsnl.portal.newlook.Constants;

public class Constants
{
	/**
	 * If this is used as a Retrofit base URL, it must keep its trailing slash, because Retrofit
	 * rejects a base URL without one.
	 */
	public static final String BASE_URL = "https://portal.bsnl.in/myBsnlApp/";
	public static final String TAG = "Coach360";

	public static final String IS_LOGGED_IN = "isLoggedIn";
	public static final String IS_LOGGED_IN_TYPE = "logintype";
	public static final String Custom_Profile_ImageUrl = "custom_profile_imageurl";
	public static final String Social_Gender = "social_gender";

	public static final String Social_ImageUrl = "social_imageurl";
	public static final String UNIQUE_ID = "unique_id";
	public static final String USERID = "userid";

	public static final String NAME = "name";
	public static final String PROFILE_STATUS = "Profile_Status";
	public static final String EMAIL = "email";
	public static final String Social_Name = "social_name";
	public static final String Social_Email = "social_email";

	public static final String ROLE = "Role";

	public static final String SUCCESS = "success";
	public static final String FAILURE = "failure";

	public static final String LOGIN_OPERATION = "login";
	public static final String REGISTER_OPERATION = "register_oftype";
	public static final String FORGOT_PASSWORD_OPERATION = "forgotPass";
	public static final String CHANGE_PASSWORD_OPERATION = "chgPass";

	public static final boolean DEBUG = true;

}
