package com.sollevel.util;

import java.util.Locale;

public final class MacAddressUtil {
	/**
	 * return a mac addr in OpenMobile format:
	 * replace '-' with ':' and lowercase
	 */
	public static String convertToOMFormat(String macAddr) {
		if (macAddr == null || macAddr.length() == 0)
			return "";
		String temp = macAddr.replace('-', ':');
		return temp.toLowerCase(Locale.ENGLISH);
	}
}
