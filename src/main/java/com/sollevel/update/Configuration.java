/*
 * Holds credential and autoconnect values supplied from outside, each null when not given, and
 * applies them to the stored user preferences. apply first checks the supplied username and
 * password on their own. It then merges each supplied value with the stored one to get effective
 * values and checks domain and then prefix against the account rules from Config.getAccounts().
 * Preferences are written only when all four checks pass; otherwise the first failing check
 * decides the returned ProvisionResult.
 */
package com.sollevel.update;

import com.sollevel.data.AccountsXml;
import com.sollevel.data.Config;
import com.sollevel.data.UserPref;
import com.sollevel.update.ProvisionManager.ProvisionResult;
import com.sollevel.util.Log;

import java.util.Iterator;
import java.util.List;

/**
 * This class represents a user specified set of credential and autoconnect options.
 */
public class Configuration {

	private static final String TAG = "OM.Configuration";

	/**
	 * Null means not specified; apply then uses the value already stored in UserPref.
	 */
	String mParamPrefix = null;
	String mParamUsername = null;
	String mParamDomain = null;
	String mParamPassword = null;
	/**
	 * Lengths are compared with >, so a 100-character username or a 64-character password is
	 * accepted, while 101 or 65 characters are rejected.
	 */
	private final int MAX_USERNAME_LENGTH = 100;
	private final int MAX_PASSWORD_LENGTH = 64;
	/**
	 * mAutoConnect carries a value only when mAutoConnectSpecified is true.
	 */
	boolean mAutoConnectSpecified;
	boolean mAutoConnect;

	public Configuration(String prefix, String username, String domain,
			String password, boolean autoConnectSpecified, boolean autoConnect) {
		mParamPrefix = prefix;
		mParamUsername = username;
		mParamDomain = domain;
		mParamPassword = password;
		mAutoConnectSpecified = autoConnectSpecified;
		mAutoConnect = autoConnect;
	}

	/**
	 * Returns true when any value was supplied, even an empty string, or autoconnect was
	 * specified; it is false only when all four values are null and autoconnect is unspecified.
	 */
	boolean isConfigured() {
		if (mParamPrefix != null || mParamUsername != null
				|| mParamDomain != null || mParamPassword != null
				|| mAutoConnectSpecified)
			return true;
		return false;
	}

	private boolean isParamUsernamePresent() {
		return (mParamUsername != null);
	}

	private boolean isParamPasswordPresent() {
		return (mParamPassword != null);
	}

	private boolean isParamDomainPresent() {
		return (mParamDomain != null);
	}

	private boolean isParamPrefixPresent() {
		return (mParamPrefix != null);
	}

	private boolean isUsernameCompatible() {
		boolean compatible = false;

		if (isParamUsernamePresent()) {
			if (mParamUsername.length() > MAX_USERNAME_LENGTH) {
				Log.e(TAG, "INCOMPATIBLE_USERNAME"
						+ String.format(" - username is >= %d characters",
								MAX_USERNAME_LENGTH));
				return compatible;
			}
		}

		compatible = true;
		return compatible;
	}

	/**
	 * A null or empty password passes with no checks. A non-empty one must be at most 64
	 * characters, and the account must allow editing cached credentials.
	 */
	private boolean isPasswordCompatible(Config config) {
		boolean compatible = false;

		if (isParamPasswordPresent() && mParamPassword.length() > 0) {
			if (mParamPassword.length() > MAX_PASSWORD_LENGTH) {
				Log.e(TAG, "INCOMPATIBLE_PASSWORD"
						+ String.format(
								" - specified password is >= %d characters",
								MAX_PASSWORD_LENGTH));
				return compatible;
			}

			if (!config.getAccounts().allowEditCache()) {
				Log.e(TAG, "INCOMPATIBLE_PASSWORD"
						+ String.format(" - not allowed to save"));
				return compatible;
			}
		}
		return true;
	}

	/**
	 * Restricts only when the account forbids changing the prefix and the effective prefix is
	 * non-empty. Even then, only a supplied prefix is compared, case-insensitively, with the
	 * account prefix; a stored prefix always passes.
	 */
	private boolean isPrefixCompatible(Config config,
			String effectivePrefix) {
		boolean compatible = false;
		AccountsXml account = config.getAccounts();

		if (!account.allowModifyPrefix() && effectivePrefix.length() > 0) {
			if (isParamPrefixPresent()) {
				if(!(account.getPrefix()
								.compareToIgnoreCase(effectivePrefix) == 0)) {
					Log.e(TAG, "INCOMPATIBLE_PREFIX"
							+ " - prefix specified is not allowed");
					return compatible;
				}
			}
		}

		compatible = true;
		return compatible;
	}

	/**
	 * When the domain may not be modified, a specified domain must match one
	 * of the entries in the account's domain list; otherwise it is
	 * incompatible and false is returned.
	 */
	private boolean isDomainCompatible(Config config,
			String effectiveDomain) {

		AccountsXml account = config.getAccounts();
		
		// An empty effective domain skips the check entirely. With several allowed domains, the
		// whole list is scanned case-insensitively; otherwise only the first entry is compared. In
		// both branches, only a supplied domain can fail.
		if (!account.allowModifyDomain()	&& effectiveDomain.length() > 0) {
				if (account.getDomainList().size() > 1) {
					boolean bFound = false;
					List<String> domainList = account.getDomainList();
					Iterator<String> it = domainList.iterator();
					while(it.hasNext()){
						if(it.next().compareToIgnoreCase(effectiveDomain) == 0)
							bFound = true;
					}
					if(isParamDomainPresent() && (!bFound)){
						Log.e(TAG, "INCOMPATIBLE_DOMAIN"+ " - domain specified is not allowed");
						return false;
					}
				} else {
					if (isParamDomainPresent() && (!(account.getDomainList().get(0)
							.compareToIgnoreCase(effectiveDomain) == 0))) {
						Log.e(TAG, "INCOMPATIBLE_PREFIX"
								+ " - domain specified is not allowed");
						return false;
					}
				}
		}
		return true;
	}

	/**
	 * Validates the specified values and, if they are compatible, stores the
	 * resulting credentials in the user preferences.
	 * 
	 * Returns INCOMPATIBLE_USERNAME, INCOMPATIBLE_PASSWORD,
	 * INCOMPATIBLE_DOMAIN or INCOMPATIBLE_PREFIX for the first failing check,
	 * SUCCESS otherwise.
	 */
	ProvisionResult apply(Config cfg, UserPref up) {

		String effectiveUsername, effectivePassword, effectivePrefix, effectiveDomain;

		ProvisionResult result;

		if (!isUsernameCompatible()) {
			result = ProvisionResult.INCOMPATIBLE_USERNAME;
		} else if (!isPasswordCompatible(cfg)) {
			result = ProvisionResult.INCOMPATIBLE_PASSWORD;
		} else {
			AccountsXml account = cfg.getAccounts();

			effectiveUsername = (!isParamUsernamePresent()) ? up.getUserName() : mParamUsername;

			// the stored password is kept only if editing the cache is allowed.
			if (!isParamPasswordPresent()) 
			{
				if (account.allowEditCache())
					effectivePassword = up.getPassword();
				else
					effectivePassword = "";
			} else
			{
				effectivePassword = mParamPassword;
			}

			// a specified prefix or domain takes precedence over the stored one.

			effectivePrefix = (!isParamPrefixPresent()) ? up.getPrefix() : mParamPrefix;
			effectiveDomain = (!isParamDomainPresent()) ? up.getDomain() : mParamDomain;

			// Domain is checked before prefix, so when both are wrong the result is
			// INCOMPATIBLE_DOMAIN. Example: the domain and prefix are locked, no domain is
			// supplied and the prefix is "x" while the account prefix is "y"; the domain passes
			// and the result is INCOMPATIBLE_PREFIX.
			if (!isDomainCompatible(cfg, effectiveDomain)) {
				result = ProvisionResult.INCOMPATIBLE_DOMAIN;
			} else if (!isPrefixCompatible(cfg, effectivePrefix)) {
				result = ProvisionResult.INCOMPATIBLE_PREFIX;
			} else {
				// When no password was supplied and cache editing is off, this writes an empty
				// string over the stored password.
				up.setPassword(effectivePassword);
				up.setCredentials(effectivePrefix, effectiveUsername,effectiveDomain,account.allowEditCache());

				// Autoconnect is set only if the flag is shown.
				if (mAutoConnectSpecified && cfg.showAutoConnect())
					up.setAutoconnect(mAutoConnect);

				result = ProvisionResult.SUCCESS;
			}
		}

		return result;
	}

	@Override
	public String toString() {
		// The password is shown only as "*" or "null", and autoconnect prints as empty when it was
		// not specified.
		return String.format("username=%s domain=%s password=%s autoconnect=%s",
				mParamUsername, mParamDomain, mParamPassword == null ? "null"
						: "*", mAutoConnectSpecified ? mAutoConnect : "");
	}

}
