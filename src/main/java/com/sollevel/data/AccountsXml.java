/*
 * Loads account-entry settings from an Accounts XML document and keeps them in fields that callers
 * read through getters. processXml overrides an XmlConfig hook and handles one parser event per
 * call. On start tags it stores the ResourceID and ResourceFile attributes in mAccountData under
 * the keys "Username", "Password", "Domain", "Description" and "Prefix", and it sets a few flags.
 * On end tags it copies the element's text or boolean into a field. Any field whose element never
 * appears keeps its initial default. setUpAutoAssignedAccounts overwrites a subset of these
 * fields, so whichever of parsing or that call runs last decides their values.
 */
package com.sollevel.data;

import com.sollevel.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AccountsXml extends XmlConfig {
	private static final String ACCOUNT = "Account";
	private static final String ACCOUNTS = "Accounts";
	private static final String ALLOW_EDIT_CACHE = "AllowEditCache";
	private static final String ALLOW_MODIFY = "AllowModify";
	private static final String ATTRIBUTES = "Attributes";
	private static final String AUTH_FORMAT = "AuthFormat";
	private static final String CACHE = "Cache";
	private static final String DEFAULT_VALUE = "DefaultValue";
	private static final String DISPLAY = "Display";
	private static final String DISPLAY_TEXT = "DisplayText";
	private static final String DOMAIN = "Domain";
	private static final String LIST = "List";
	private static final String NAME = "Name";
	private static final String PASSWORD = "Password";
	private static final String PREFIX = "Prefix";
	private static final String SHOW = "Show";
	private static final String TYPE = "Type";
	private static final String USERNAME = "Username";
	private static final String VALUE = "Value";
	private static final String USE_DEFAULT = "UseDefault";
	private static final String RESOURCE_FILE = "ResourceFile";
    private static final String RESOURCE_ID = "ResourceID";
	private static final String DESCRIPTION = "Description";
	private static final String PREAUTHVALIDATION = "PreAuthValidation";
	private static final String ACA = "ACA";
	
	/**
	 * Each path lists element names from the Accounts root down to one target element, and
	 * processXml tests each path against the parser's current position with isCurrentPath.
	 */
	private static final String[] ACCOUNT_DISPLAY_TEXT_PATH = {ACCOUNTS, ACCOUNT, DISPLAY_TEXT};
	
	private static final String[] ACCOUNT_DESCRIPTION_PATH = {ACCOUNTS, ACCOUNT, DESCRIPTION};
	
	/**
	 * The Prefix, Username, Password and Domain settings share one layout,
	 * Account/Attributes/<field>/Display/<setting>, so most paths differ only in their fourth and
	 * last names.
	 */
	private static final String[] PREFIX_SHOW_PATH = {ACCOUNTS, ACCOUNT, ATTRIBUTES, PREFIX, DISPLAY, SHOW};
	private static final String[] PREFIX_ALLOW_MODIFY_PATH = {ACCOUNTS, ACCOUNT, ATTRIBUTES, PREFIX, DISPLAY, ALLOW_MODIFY};
	private static final String[] PREFIX_DISPLAY_TEXT_PATH = {ACCOUNTS, ACCOUNT, ATTRIBUTES, PREFIX, DISPLAY, DISPLAY_TEXT};
	private static final String[] PREFIX_DEFAULT_VALUE_PATH = {ACCOUNTS, ACCOUNT, ATTRIBUTES, PREFIX, DEFAULT_VALUE};
	private static final String[] USERNAME_DEFAULT_VALUE_PATH = {ACCOUNTS, ACCOUNT, ATTRIBUTES, USERNAME, DEFAULT_VALUE};
	private static final String[] PASSWORD_DEFAULT_VALUE_PATH = {ACCOUNTS, ACCOUNT, ATTRIBUTES, PASSWORD, DEFAULT_VALUE};
	/**
	 * This path ends at Domain itself, so its start tag matches whether or not the element has
	 * List or Display children.
	 */
	private static final String[] DOMAIN_ELEMENT_PATH = {ACCOUNTS, ACCOUNT, ATTRIBUTES, DOMAIN};
	/**
	 * The end of each List/Value element appends one entry to mDomainList; with three Value
	 * elements, the list ends up holding three strings in document order.
	 */
	private static final String[] DOMAIN_PATH = {ACCOUNTS, ACCOUNT, ATTRIBUTES, DOMAIN, LIST, VALUE};
	private static final String[] SHOW_DOMAIN_PATH = {ACCOUNTS, ACCOUNT, ATTRIBUTES, DOMAIN, DISPLAY, SHOW};
	private static final String[] AUTH_FORMAT_PATH = {ACCOUNTS, ACCOUNT, ATTRIBUTES, AUTH_FORMAT};
	private static final String[] ALLOW_MODIFY_USERNAME_PATH = {ACCOUNTS, ACCOUNT, ATTRIBUTES, USERNAME, DISPLAY, ALLOW_MODIFY};
	private static final String[] ALLOW_MODIFY_DOMAIN_PATH = {ACCOUNTS, ACCOUNT, ATTRIBUTES, DOMAIN, DISPLAY, ALLOW_MODIFY};
	private static final String[] ALLOW_MODIFY_PASSWORD_PATH = {ACCOUNTS, ACCOUNT, ATTRIBUTES, PASSWORD, DISPLAY, ALLOW_MODIFY};
	/**
	 * Unlike the other per-field flags, this setting sits under Password/Cache rather than
	 * Password/Display.
	 */
	private static final String[] ALLOW_EDIT_CACHE_PATH = {ACCOUNTS, ACCOUNT, ATTRIBUTES, PASSWORD, CACHE, ALLOW_EDIT_CACHE};
	private static final String[] USERNAME_DISPLAY_TEXT_PATH = {ACCOUNTS, ACCOUNT, ATTRIBUTES, USERNAME, DISPLAY, DISPLAY_TEXT};
	private static final String[] DOMAIN_DISPLAY_TEXT_PATH = {ACCOUNTS, ACCOUNT, ATTRIBUTES, DOMAIN, DISPLAY, DISPLAY_TEXT};
	private static final String[] PASSWORD_DISPLAY_TEXT_PATH = {ACCOUNTS, ACCOUNT, ATTRIBUTES, PASSWORD, DISPLAY, DISPLAY_TEXT};
	/**
	 * PreAuthValidation and ACA hang directly under the Accounts root, not under an Account
	 * element, so there is only one setting for each of them.
	 */
	private static final String[] PREAUTHVALIDATION_PATH = {ACCOUNTS, PREAUTHVALIDATION};
	private static final String[] ACA_PATH = {ACCOUNTS, ACA};	
	public static final OMFilename FILENAME = new OMFilename("Accounts", "XML");
	
	private String mPrefix = "";
	private ArrayList<String> mDomainList = new ArrayList<String>();
	/**
	 * By default the domain is shown and the username, domain and password can be edited, while
	 * the prefix is hidden and read-only, until the XML says otherwise.
	 */
	private boolean mShowDomain = true;
	private boolean mShowPrefix = false;
	private boolean mAllowModifyUsername = true;
	private boolean mAllowModifyDomain = true;
	private boolean mAllowModifyPassword = true;
	private boolean mAllowModifyPrefix = false;
	private boolean mAllowEditCache = true;
	private boolean mUseDefaultUserLabel = false;
	private boolean mUseDefaultPaswordLabel = false;
	private boolean mUseDefaultDomainLabel = false;
	private boolean mUseDefaultPrefixLabel = false;
	private String mPrefixDisplayText = "";
	private String mUsernameDisplayText = "";
	private String mDomainDisplayText = "";
	private String mPasswordDisplayText = "";
	/**
	 * Becomes true only when a Prefix Display Show element closes, whatever its boolean value is,
	 * so it records that the element exists.
	 */
	private boolean mUsingPrefix = false;
	private String mUsernameDefaultValue = "";
	private String mPasswordDefaultValue = "";
	/**
	 * Replaced wholesale by the AuthFormat element's text when that element is present.
	 */
	private String mAauthFormat = "%a%u@%d";
	private String mAccountDisplayText = "";
	private String mResourceFileName = "";
	private String mAccountDescription = "";
	private boolean mDomainConfigured = false;
	private boolean mIsPreAuthValidationEnabled = false;
	private boolean mIsAcaEnabled = false;
	/**
	 * Scratch holder reused between attribute reads; after parsing it holds whichever attribute
	 * value was read last.
	 */
	String tmpValue;
	/**
	 * Keys are the literal strings used in processXml and in the resource-id getters; a later
	 * matching element replaces the earlier entry under the same key.
	 */
	Map<String, ResourceData> mAccountData = new HashMap<String, ResourceData>();
	
	public AccountsXml() {
	}
	
	public String getPrefix() {
		return mPrefix;
	}
	
	public String getAuthFormat() {
		return mAauthFormat;
	}
	
	/**
	 * Returns the live list, so changes a caller makes to it also change this object's state.
	 */
	public ArrayList<String> getDomainList() {
		return mDomainList;
	}
	
	public boolean showDomain() {
		return mShowDomain;
	}
	
	public boolean showPrefix() {
		return mShowPrefix;
	}
	
	public boolean allowModifyUsername() {
		return mAllowModifyUsername;
	}
	
	public boolean allowModifyPassword() {
		return mAllowModifyPassword;
	}
	
	public boolean allowModifyDomain() {
		return mAllowModifyDomain;
	}
	
	public boolean allowModifyPrefix() {
		return mAllowModifyPrefix;
	}
	
	public boolean allowEditCache() {
		return mAllowEditCache;
	}
	
	/**
	 * These four flags are set from the start tag of each DisplayText element; when a flag is
	 * true, the matching end tag skips storing the text, so that display text stays empty.
	 */
	public boolean allowDefaultUserlabel() {
		return mUseDefaultUserLabel ;
	}
	
	public boolean allowDefaultPasswordlabel() {
		return mUseDefaultPaswordLabel ;
	}
	
	public boolean allowDefaultDomainlabel() {
		return mUseDefaultDomainLabel ;
	}
	
	public boolean allowDefaultPrefixlabel() {
		return mUseDefaultPrefixLabel ;
	}
	
	public boolean isDomainConfigured() {
		return mDomainConfigured ;
	}
	
	public String prefixDisplayText() {
		return mPrefixDisplayText ;
	}
	
	public boolean usingPrefix() {
		return mUsingPrefix ;
	}
	
	public String usernameDefaultValue() {
		return mUsernameDefaultValue ;
	}
	
	public String passwordDefaultValue() {
		return mPasswordDefaultValue ;
	}
	
	public String usernameDisplayText() {
		return mUsernameDisplayText ;
	}
	
	public String domainDisplayText() {
		return mDomainDisplayText ;
	}
	
	public String passwordDispalyText() {
		return mPasswordDisplayText ;
	}
	
	public String accountDisplayText() {
		return mAccountDisplayText;
	}
	/**
	 * Returns null when no start tag stored an entry under this key.
	 */
	private ResourceData getAccountData(String accountDataType) {
		return mAccountData.get(accountDataType);
	}
	
	public String getResourceFilename() {
		return mResourceFileName;
	}
	
	public boolean getIsAcaEnabled() {
		return mIsAcaEnabled;
	}
	
	public String getUsernameResourceId() {
		ResourceData res = getAccountData("Username");		
		return (res != null ? res.getResourceId() : null);
	}
	
	public String getPasswordResourceId() {
		ResourceData res = getAccountData("Password");		
		return (res != null ? res.getResourceId() : null);		
	}
	
	public String getDomainResourceId() {
		ResourceData res = getAccountData("Domain");		
		return (res != null ? res.getResourceId() : null);
	}
	
	public String getAccDescriptionResourceId() {
		ResourceData res = getAccountData("Description");		
		// Unlike the other resource-id getters, this one returns an empty string rather than null
		// when no Description element was seen.
		return (res != null ? res.getResourceId() : "");
	}
	
	public String getPrefixResourceId() {
		ResourceData res = getAccountData("Prefix");		
		return (res != null ? res.getResourceId() : null);
	}
	
	public String getAccountDescription() {
		return mAccountDescription;
	}
	
	public boolean getIsPreAuthValidationEnabled() {
		return mIsPreAuthValidationEnabled;
	}
	
	@Override
	protected boolean processXml(XmlPullParser xpp) throws IOException, XmlPullParserException {
		// Only START_TAG and END_TAG events are handled; every other event falls through, and the
		// method returns true in all cases.
		switch (xpp.getEventType())  {
		case XmlPullParser.START_TAG: {
			// Attributes are only available on start tags, so resource ids are captured here,
			// while the element text is read later in the END_TAG branch.
			if (isCurrentPath(USERNAME_DISPLAY_TEXT_PATH)) {
				mUseDefaultUserLabel = useDefaultResourceValue(xpp) ;
				ResourceData ad = new ResourceData();
				tmpValue = getAttributeValue(xpp, RESOURCE_ID);
				ad.setResourceId(tmpValue);
				tmpValue = getAttributeValue(xpp, RESOURCE_FILE);
				ad.setResourceFileName(tmpValue);
				// Only the Username branch sets mResourceFileName, so getResourceFilename reports
				// the Username ResourceFile (null when that attribute is absent) unless
				// setUpAutoAssignedAccounts replaces it.
				mResourceFileName = tmpValue;
				mAccountData.put("Username", ad);
				
			} else if (isCurrentPath(DOMAIN_DISPLAY_TEXT_PATH)) {
				mUseDefaultDomainLabel = useDefaultResourceValue(xpp) ;
				ResourceData ad = new ResourceData();
				tmpValue = getAttributeValue(xpp, RESOURCE_ID);
				ad.setResourceId(tmpValue);
				tmpValue = getAttributeValue(xpp, RESOURCE_FILE);
				ad.setResourceFileName(tmpValue);
				mAccountData.put("Domain", ad);
			} else if (isCurrentPath(PASSWORD_DISPLAY_TEXT_PATH)) {
				mUseDefaultPaswordLabel = useDefaultResourceValue(xpp) ;
				ResourceData ad = new ResourceData();
				tmpValue = getAttributeValue(xpp, RESOURCE_ID);
				ad.setResourceId(tmpValue);
				tmpValue = getAttributeValue(xpp, RESOURCE_FILE);
				ad.setResourceFileName(tmpValue);
				mAccountData.put("Password", ad);
			} else if (isCurrentPath(ACCOUNT_DESCRIPTION_PATH)) {
				ResourceData ad = new ResourceData();
				tmpValue = getAttributeValue(xpp, RESOURCE_ID);
				ad.setResourceId(tmpValue);
				tmpValue = getAttributeValue(xpp, RESOURCE_FILE);
				ad.setResourceFileName(tmpValue);
				mAccountData.put("Description", ad);
			} else if (isCurrentPath(DOMAIN_ELEMENT_PATH)) {
				// A Domain element marks the domain as configured, even when it is empty.
				mDomainConfigured = true ;
			} else if (isCurrentPath(PREFIX_DISPLAY_TEXT_PATH)) {
				mUseDefaultPrefixLabel = useDefaultResourceValue(xpp) ;
				ResourceData ad = new ResourceData();
				tmpValue = getAttributeValue(xpp, RESOURCE_ID);
				ad.setResourceId(tmpValue);
				tmpValue = getAttributeValue(xpp, RESOURCE_FILE);
				ad.setResourceFileName(tmpValue);
				mAccountData.put("Prefix", ad);
			} else if (isCurrentPath(ACA_PATH)) {
				// The Enabled value is compared to "yes" without regard to case; any other value
				// leaves the flag unchanged, so this branch can set it to true but never back to
				// false.
				String enabled = StringUtil.null2Empty(getAttributeValue(xpp, "Enabled"));
				if(enabled.equalsIgnoreCase("yes"))
					mIsAcaEnabled = true;
			}
			break ;
		}
			case XmlPullParser.END_TAG: {
				// End-tag handlers read the text of the element being closed through the inherited
				// getText and getBoolean.
				if (isCurrentPath(PREFIX_DEFAULT_VALUE_PATH)) {
					mPrefix = getText() ;
				} else if (isCurrentPath(DOMAIN_PATH)) {
					// Entries are appended and never cleared in this class, so parsing the same
					// document a second time would add each domain again.
					mDomainList.add(getText()) ;
				} else if (isCurrentPath(SHOW_DOMAIN_PATH)) {					
					mShowDomain = getBoolean() ;
				} else if (isCurrentPath(ALLOW_MODIFY_USERNAME_PATH)) {					
					mAllowModifyUsername = getBoolean() ;
				} else if (isCurrentPath(ALLOW_MODIFY_DOMAIN_PATH)) {					
					mAllowModifyDomain = getBoolean() ;
				} else if (isCurrentPath(ALLOW_MODIFY_PASSWORD_PATH)) {					
					mAllowModifyPassword = getBoolean() ;
				} else if (isCurrentPath(PREFIX_SHOW_PATH)) {		
					// mUsingPrefix records that a Show element exists, while mShowPrefix stores
					// its actual value.
					mUsingPrefix = true ;
					mShowPrefix = getBoolean() ;
				}else if (isCurrentPath(PREFIX_ALLOW_MODIFY_PATH)) {		
					mAllowModifyPrefix = getBoolean() ;
				}else if (isCurrentPath(PREFIX_DISPLAY_TEXT_PATH)) {
					// Depends on the START_TAG branch having already set mUseDefaultPrefixLabel
					// for this same element.
					if (!(mUseDefaultPrefixLabel)) {
						mPrefixDisplayText = getText() ;
					}
				} else if (isCurrentPath(USERNAME_DEFAULT_VALUE_PATH)) {
					mUsernameDefaultValue = getText() ;
				} else if (isCurrentPath(PASSWORD_DEFAULT_VALUE_PATH)) {
					mPasswordDefaultValue = getText() ;
				} else if (isCurrentPath(USERNAME_DISPLAY_TEXT_PATH)) {
					if (!(mUseDefaultUserLabel)) {
						mUsernameDisplayText = getText();
					}
				} else if (isCurrentPath(DOMAIN_DISPLAY_TEXT_PATH)) {
					if (!(mUseDefaultDomainLabel)) {
						mDomainDisplayText = getText();
					}
				} else if (isCurrentPath(PASSWORD_DISPLAY_TEXT_PATH)) {
					if (!(mUseDefaultPaswordLabel)) {
						mPasswordDisplayText = getText();
					}
				} else if (isCurrentPath(ALLOW_EDIT_CACHE_PATH)) {
					mAllowEditCache = getBoolean() ;
				} else if (isCurrentPath(AUTH_FORMAT_PATH)) {
					// With no AuthFormat element, the initial format string stays in effect.
					mAauthFormat = getText() ;
				}else if (isCurrentPath(ACCOUNT_DISPLAY_TEXT_PATH)) {
					mAccountDisplayText = getText() ;
				}else if (isCurrentPath(ACCOUNT_DESCRIPTION_PATH)) {
					mAccountDescription = getText() ;
				}else if (isCurrentPath(PREAUTHVALIDATION_PATH)) {
					mIsPreAuthValidationEnabled = false;
					mIsPreAuthValidationEnabled = getBoolean() ;
				}
				break ;
			}
		}
		return true;
	}
		
	private String getAttributeValue(XmlPullParser xpp, String attribute) {
		// Looks the attribute up with no namespace; XmlPullParser returns null when the attribute
		// is absent, and that null goes straight into ResourceData.
		return xpp.getAttributeValue(null, attribute);
	}
	
	/**
	 * Overwrites parsed values for the domain-configured flag, prefix, prefix editability, ACA,
	 * pre-auth validation, auth format and resource file name. It leaves the show, display-text
	 * and other editability fields untouched. For example, calling it after parsing with
	 * authFormat "%u" replaces whatever AuthFormat the XML supplied, and prefixConfigured alone
	 * decides allowModifyPrefix.
	 */
	public void setUpAutoAssignedAccounts(boolean prefixConfigured, String accountPrefix, boolean domainConfigured, 
			boolean isAcaMigrationEnabled, boolean isRTNPreAuthEnabled, String authFormat, String accResourceFileName) {
		mDomainConfigured = domainConfigured;
		mPrefix = accountPrefix;
		mAllowModifyPrefix = prefixConfigured;
		mIsAcaEnabled = isAcaMigrationEnabled;
		mIsPreAuthValidationEnabled = isRTNPreAuthEnabled;
		mAauthFormat = authFormat;
		mResourceFileName = accResourceFileName;
	}
}
