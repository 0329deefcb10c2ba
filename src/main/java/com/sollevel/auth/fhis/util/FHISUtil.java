package com.sollevel.auth.fhis.util;

import com.sollevel.auth.fhis.data.FhisData;
import com.sollevel.auth.gis.util.GisUtil;
import com.sollevel.net.http.HttpResponse;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Matching of FHIS footprints (regular expressions of the FHIS database) against portal pages.
 */
public class FHISUtil
{
	private static final String TAG = "OM.FHISUtil";

	/**
	 * A regular expression of the FHIS data with the action it leads to.
	 */
	public static class RegexActionPair
	{
		private final String mRegex;
		private final String mActionId;

		public RegexActionPair(String regex, String actionId)
		{
			mRegex = regex;
			mActionId = actionId;
		}

		public String getRegex()
		{
			return mRegex;
		}

		public String getActionId()
		{
			return mActionId;
		}
	}

	/**
	 * true when regex is found in text; false for a missing text or regex, or a bad regex
	 */
	public boolean foundRegexMatch(String text, String regex)
	{
		if (text == null || regex == null)
			return false;
		try
		{
			return Pattern.compile(regex, Pattern.DOTALL).matcher(text).find();
		}
		catch (PatternSyntaxException e)
		{
			com.sollevel.util.Log.e(TAG, "bad regex", regex, e.getMessage());
			return false;
		}
	}

	/**
	 * the first regular expression of the FHIS data found in source, with its action; null when
	 * none is found
	 */
	public RegexActionPair getRegexActionMatch(FhisData fhisData, String source)
	{
		if (fhisData == null)
			return null;
		for (String regex : fhisData.getRegexList())
		{
			if (foundRegexMatch(source, regex))
				return new RegexActionPair(regex, fhisData.getActionId(regex));
		}
		return null;
	}

	/**
	 * the Location header of the response or, without one, the meta refresh URL of its page
	 */
	public String getHeaderORMetaRefreshURL(HttpResponse response)
	{
		return new GisUtil(TAG).getRedirectURL(response);
	}
}
