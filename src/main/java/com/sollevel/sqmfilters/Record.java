/*
 * Holds the filter configuration for one record type: a collect flag, rules and element lists.
 * isRecordingDisabled decides whether a record is dropped, and applyFilter rewrites its attributes
 * by running each native element in list order.
 */
package com.sollevel.sqmfilters;

import com.sollevel.sqm.SQMRecord;

import java.util.ArrayList;

public class Record
{
	private String mType;
	private String mCollect;
	private ArrayList<Rule> mRules;
	private ArrayList<Element> mNativeElements;
	private ArrayList<Element> mCustomElements;
	
	public Record()
	{
		mRules = new ArrayList<Rule>();
		mNativeElements= new ArrayList<Element>();
		mCustomElements = new ArrayList<Element>();
	}
	
	public String getType()
	{
		return mType;
	}

	public void setType(String type)
	{
		mType = type;
	}

	public String getCollect()
	{
		return mCollect;
	}

	public void setCollect(String collect)
	{
		mCollect = collect;
	}

	public ArrayList<Rule> getRules()
	{
		return mRules;
	}
	
	public void setRules(ArrayList<Rule> rules)
	{
		mRules = rules;
	}
	
	public void setNativeElements(ArrayList<Element> nativeElements) 
	{
		mNativeElements = nativeElements;
	}

	public void setCustomElements(ArrayList<Element> customElements) 
	{
		mCustomElements = customElements;
	}
	
	public void addRule(Rule rule)
	{
		mRules.add(rule);
	}
	
	public void addCustomElement(Element customElement)
	{
		mCustomElements.add(customElement);
	}
	
	public void addNativeElements(Element nativeElement)
	{
		mNativeElements.add(nativeElement);
	}
	
	/**
	 * A collect value of "no", in any case, disables recording before the rules are read.
	 * Otherwise only the first discard rule decides, through its conditions. Because
	 * checkConditions returns true for an empty condition list, a discard rule without conditions
	 * disables every record of this type. With no discard rule the result is false.
	 */
	public boolean isRecordingDisabled(SQMRecord sqmRec)
	{
		// if the collect attribute is "no", the record should not be logged
		if (mCollect != null && mCollect.equalsIgnoreCase("no"))
		{
			return true;
		}

		String subType  = sqmRec.getSubRecType();
		boolean state = false;

		for(Rule rl: mRules)
		{
			if ((rl.getType() != null) && (rl.getType() == SqmFilterUtil.RuleType.discard))
			{
				state = rl.checkConditions(sqmRec, subType);
				break;
			}
		}

		return state;
	}

	public void applyFilter(SQMRecord sqmRec) 
	{
		String recSubType  = sqmRec.getSubRecType();
		
		// Elements run in list order and write back into the same record, so a rule that reads
		// another attribute as its source sees any value an earlier element already replaced.
		for(Element el : mNativeElements)
		{
			el.transformNativeData(sqmRec, mType, recSubType);
		}
		
	}
}
