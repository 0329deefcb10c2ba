package com.sollevel.sqmfilters;

import com.sollevel.sqm.SQMRecord;

//Abstract condition class which defines methods common to all condition type
public abstract class AbstractFilterCondition 
{
	/**
	 * Value taken from the filter configuration; null until set.
	 */
	private String mConditionValue;

	/**
	 * Returns true when the record and sub-record type meet the configured condition value.
	 */
	public abstract boolean isConditionSatisfied(SQMRecord sqmRec, String subRecType);

	public String getConditionValue()
	{
		return mConditionValue;
	}

	public void setConditionValue(String conditionValue)
	{
		this.mConditionValue = conditionValue;
	}
}
