/*
 * Pairs an xpath with an ordered list of rules that rewrite one record attribute.
 * transformNativeData maps the xpath to an attribute name for the given record type and subtype.
 * It tries the rules only if the record already has that attribute, so filters never create new
 * attributes. The first rule whose processFilter appends data sets the attribute, and the later
 * rules are ignored.
 */
package com.sollevel.sqmfilters;

import com.sollevel.sqm.SQMRecord;
import com.sollevel.util.StringUtil;

import java.util.ArrayList;

public class Element 
{
	private ArrayList<Rule> mRules;
	private String mXpath;

	public Element()
	{
		mRules = new ArrayList<Rule>();
	}

	public void addRule(Rule rule)
	{
		mRules.add(rule);
	}

	public void setXpath(String xPath)
	{
		mXpath = xPath;
	}

	public String getXpath()
	{
		return mXpath;
	}

	public void transformNativeData(SQMRecord sqmRec, String recType, String recSubType)
	{
		if (!StringUtil.isNullOrEmpty(mXpath) && mRules.size() > 0)
		{
			String key = SqmFilterUtil.getElementNameFromXPath(mXpath, recType, recSubType);

			if (!StringUtil.isNullOrEmpty(key) && sqmRec.containsAttribute(key))
			{
				// the first rule that produces data wins
				for (Rule rule : mRules)
				{
					StringBuffer newdata = new StringBuffer();

					if (rule.processFilter(sqmRec, newdata, recType, recSubType))
					{
						sqmRec.setAttribute(key, newdata.toString());
						break;
					}
				}
			}
		}
	}
}
